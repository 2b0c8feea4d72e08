// Stand-in for Ad of Facebook's audience-network-sdk (can't run under Robolectric here): the type listeners get their ad as.
package com.facebook.ads;

public interface Ad {
}
