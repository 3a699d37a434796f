/*
 * Keeps only the test device ids, unlike the SDK's class, which also carries content-rating and
 * child-directed settings.
 */
package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's request configuration (test device ids).
 */
public class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds;

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = ids;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
