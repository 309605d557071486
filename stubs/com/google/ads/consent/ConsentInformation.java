// Stand-in for the EU Consent SDK's ConsentInformation: keeps the consent status in the app's SharedPreferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFS_NAME = "consent_information";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        Context appContext = context.getApplicationContext();
        prefs = (appContext != null ? appContext : context)
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives a new object on each call, unlike the library's singleton; all of them share one
     * preferences file.
     */
    public static synchronized ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Reports the stored status (UNKNOWN until one is set) on the main thread; there is no server to ask. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = storedStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentInfoUpdated(status);
                }
            }
        });
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    /** The location is never known here, so it counts as possibly in the EEA. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    private ConsentStatus storedStatus() {
        String name = prefs.getString(KEY_STATUS, null);
        if (name != null) {
            for (ConsentStatus status : ConsentStatus.values()) {
                if (status.name().equals(name)) {
                    return status;
                }
            }
        }
        return ConsentStatus.UNKNOWN;
    }
}
