// Stand-in for Google Mobile Ads' MediationExtrasReceiver: marks adapters that take network extras.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
