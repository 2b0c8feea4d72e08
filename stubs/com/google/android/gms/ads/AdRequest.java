// Stand-in for AdRequest of Google Mobile Ads (not served): the test devices of a request.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public final List<String> testDevices;

    public AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        public final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
