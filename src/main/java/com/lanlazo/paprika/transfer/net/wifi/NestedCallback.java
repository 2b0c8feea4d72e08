/*
 * Declares the NestedCallback interface, which has no methods.
 */
package com.lanlazo.paprika.transfer.net.wifi;

public interface NestedCallback {
}
