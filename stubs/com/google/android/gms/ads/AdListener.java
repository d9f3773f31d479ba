/*
 * Stand-in for the Google Mobile Ads listener, which no registry here serves. Ads are not
 * rebuilt: this only lets the app's code run.
 */
package com.google.android.gms.ads;

/**
 * The library's AdListener also declares onAdLoaded and other callbacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
