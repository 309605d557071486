// Stand-in for the EU Consent SDK's ConsentForm: opens and closes with nobody answering it.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reports loaded with nothing fetched; the real form first loads its page in a web view.
     */
    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    /** Opens, then closes with the stored status unchanged and no ad-free wish, since no person answers it. */
    public void show() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormOpened();
                }
            }
        });
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[0],
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        if (listener != null) {
                            listener.onConsentFormClosed(consentStatus, false);
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String reason) {
                        if (listener != null) {
                            listener.onConsentFormError(reason);
                        }
                    }
                });
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;

        /**
         * The privacy-policy URL is dropped here; the real form links to it.
         */
        public Builder(Context context, URL appPrivacyPolicyURL) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** The form offers its options to nobody here, so which ones it offers changes nothing. */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(context, listener);
        }
    }
}
