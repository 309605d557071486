// Stand-in for Google Mobile Ads' BaseAdView: a banner view that no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class BaseAdView extends ViewGroup {

    private final NoFill noFill = new NoFill();

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No network fills the banner: after a short delay the listener set by then hears "no fill". */
    public void loadAd(AdRequest adRequest) {
        noFill.load();
    }

    public void setAdListener(AdListener adListener) {
        noFill.listener = adListener;
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        noFill.cancel();
    }

    /**
     * Nothing refreshes here; the SDK pauses banner refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    /** The banner never holds ad content, so it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** The banner never holds ad content, so there is nothing to lay out. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
