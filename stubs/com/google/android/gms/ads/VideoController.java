// Stand-in for Google Mobile Ads' VideoController: no ad here carries video.
package com.google.android.gms.ads;

public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    private VideoController() {
    }

    /**
     * Always false; the SDK reports whether the ad has video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoController.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static abstract class VideoLifecycleCallbacks {

        public VideoLifecycleCallbacks() {
        }

        public void onVideoEnd() {
        }
    }
}
