package com.lanlazo.paprika.transfer.net;

/**
 * Declares no members.
 */
public class NetworkUtils {
}
