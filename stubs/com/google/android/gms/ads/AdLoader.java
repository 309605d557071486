// Stand-in for Google Mobile Ads' AdLoader: no native ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final NoFill noFill = new NoFill();

    private AdLoader(AdListener adListener) {
        noFill.listener = adListener;
    }

    /** No network fills it: after a short delay the ad listener hears "no fill". */
    public void loadAd(AdRequest adRequest) {
        noFill.load();
    }

    public static class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /** No native ad ever loads, so this listener is never called. */
        public AdLoader.Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader.Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader.Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
