// Stand-in for Google Mobile Ads' InterstitialAd: no ad ever fills, so none is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final NoFill noFill = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No network fills it: after a short delay the listener set by then hears "no fill". */
    public void loadAd(AdRequest adRequest) {
        noFill.load();
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public boolean isLoaded() {
        // Never true, unlike a filled SDK ad.
        return false;
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }
}
