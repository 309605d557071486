// Stand-in for Google Mobile Ads' AdView: no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
