// Stand-in for AdError of Facebook's audience-network-sdk (can't run under Robolectric here): the error a load ends with.
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No Fill");

    public final int errorCode;
    public final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
