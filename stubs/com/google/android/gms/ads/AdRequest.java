/*
 * Stand-in for the Google Mobile Ads request, which no registry here serves. It carries nothing
 * and no request goes out.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Builds an empty request; the library's Builder also takes keywords.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
