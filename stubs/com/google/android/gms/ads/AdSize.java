// Stand-in for Google Mobile Ads' AdSize: a banner's width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked and of the standard banner height (50 dp). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Real heights vary by device.
        return new AdSize(width, 50);
    }
}
