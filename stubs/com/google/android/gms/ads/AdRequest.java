// Stand-in for Google Mobile Ads' request (not served here): carries nothing, as the stand-in
// never fills.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
