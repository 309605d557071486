// Stand-in part of Google Mobile Ads: the one load path of its banners, interstitials and native ads, which never fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    AdListener listener;

    /** After a short delay, as a network would, the listener set by then hears "no fill". */
    void load() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, 100);
    }

    /** Nothing more is reported. */
    void cancel() {
        // Drops only this instance's pending report.
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
