// Stand-in for Audience Network's InterstitialAd: no ad ever fills, so none is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAd.InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    /** No network fills it: after a short delay the listener hears the no-fill error. */
    public void loadAd(InterstitialAd.InterstitialLoadAdConfig config) {
        final InterstitialAdListener listener = config instanceof LoadConfig ? ((LoadConfig) config).listener : null;
        AdError.reportNoFill(mainHandler, this, listener);
    }

    /**
     * Always false here; the library's gives true once an ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing was loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }

    /** A destroyed interstitial reports nothing more. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public interface InterstitialAdLoadConfigBuilder {

        InterstitialAd.InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialAd.InterstitialLoadAdConfig build();
    }

    public interface InterstitialLoadAdConfig {
    }

    private static final class LoadConfig implements InterstitialAdLoadConfigBuilder, InterstitialLoadAdConfig {

        private InterstitialAdListener listener;

        @Override
        public InterstitialAd.InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public InterstitialAd.InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
