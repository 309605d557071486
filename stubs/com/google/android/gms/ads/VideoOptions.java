// Stand-in for Google Mobile Ads' VideoOptions: whether video ads start muted.
package com.google.android.gms.ads;

/**
 * Keeps the flag with no getter, unlike the SDK's class.
 */
public final class VideoOptions {

    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {

        private boolean startMuted;

        public Builder() {
        }

        public VideoOptions.Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
