// Stand-in for the EU Consent SDK's ConsentStatus: what the user agreed to about ads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
