// Stand-in for Audience Network's NativeAdBase: a native ad that never fills, so it has no content.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeAdBase.NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    /** No network fills it: after a short delay the listener hears the no-fill error. */
    public void loadAd(NativeAdBase.NativeLoadAdConfig config) {
        final NativeAdListener listener = config instanceof LoadConfig ? ((LoadConfig) config).listener : null;
        AdError.reportNoFill(mainHandler, this, listener);
    }

    public void unregisterView() {
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * These give null here; the library's give the loaded ad's texts.
     */
    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public interface NativeAdLoadConfigBuilder {

        NativeAdBase.NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        NativeAdBase.NativeLoadAdConfig build();
    }

    public interface NativeLoadAdConfig {
    }

    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_SOCIAL_CONTEXT,
        AD_CALL_TO_ACTION;

        /** Tags tell an ad network which view shows which part of the ad; none reads them here. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }

    private static final class LoadConfig implements NativeAdLoadConfigBuilder, NativeLoadAdConfig {

        private NativeAdListener listener;

        @Override
        public NativeAdBase.NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public NativeAdBase.NativeLoadAdConfig build() {
            return this;
        }
    }
}
