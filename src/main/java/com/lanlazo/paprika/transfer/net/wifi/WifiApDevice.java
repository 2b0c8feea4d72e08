/*
 * Declares the WifiApDevice class, which has no fields or methods.
 */
package com.lanlazo.paprika.transfer.net.wifi;

public class WifiApDevice {
}
