// Stand-in for Audience Network's AdView: a banner that no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ignores placementId and adSize; the library sends them with the ad request.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdView.AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    /** No network fills the banner: after a short delay the listener hears the no-fill error. */
    public void loadAd(AdView.AdViewLoadConfig config) {
        final AdListener listener = config instanceof LoadConfig ? ((LoadConfig) config).listener : null;
        AdError.reportNoFill(mainHandler, this, listener);
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public interface AdViewLoadConfigBuilder {

        AdView.AdViewLoadConfigBuilder withAdListener(AdListener listener);

        AdView.AdViewLoadConfig build();
    }

    public interface AdViewLoadConfig {
    }

    private static final class LoadConfig implements AdViewLoadConfigBuilder, AdViewLoadConfig {

        private AdListener listener;

        @Override
        public AdView.AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public AdView.AdViewLoadConfig build() {
            return this;
        }
    }
}
