/*
 * Empty subclass of the share result processor that adds no behaviour of its own.
 */
package com.quadabex.propack;

import com.facebook.share.internal.ResultProcessor;

public class DeviceShareResultProcessor extends ResultProcessor { }
