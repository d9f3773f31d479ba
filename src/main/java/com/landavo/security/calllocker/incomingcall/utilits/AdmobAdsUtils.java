/*
 * A public static, non-final ad unit id that any code may read or reassign.
 */
package com.landavo.security.calllocker.incomingcall.utilits;

/**
 * Ad unit ids. This one is the ad network's published test unit for interstitials.
 */
public class AdmobAdsUtils {

    public static String interstitial = "ca-app-pub-3940256099942544/1033173712";
}
