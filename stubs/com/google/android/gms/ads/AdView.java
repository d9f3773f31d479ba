/*
 * Stand-in for the Google Mobile Ads banner, which no registry here serves. It is a plain View
 * that the layout sizes and colours; loading fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library's AdView fetches and draws an ad here.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
