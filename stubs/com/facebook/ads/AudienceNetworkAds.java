// Stand-in for Audience Network's AudienceNetworkAds: nothing to initialise, and this is never the ads process.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
    }
}
