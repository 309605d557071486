// Stand-in for the AdMob mediation adapter: only its class is named, as the key of network extras.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdMobAdapter implements MediationExtrasReceiver {
}
