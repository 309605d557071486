// Stand-in for Audience Network's AdError: the only error here is "no fill".
package com.facebook.ads;

import android.os.Handler;

public class AdError {

    /** Every instance stands for the no-fill error. */
    AdError() {
    }

    /** After a short delay, as a network would, the listener (if any) hears the no-fill error for the ad. */
    static void reportNoFill(Handler mainHandler, final Ad ad, final AdListener listener) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, new AdError());
                }
            }
        }, 100);
    }
}
