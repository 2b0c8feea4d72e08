/*
 * Empty class that declares no members.
 */
package com.quadabex.propack;

public class PlaceholderHolder {
}
