/*
 * Chooses one ad network for each ad format from an AdConfig and starts the matching SDKs.
 * applyAdConfig fills three state fields, where 0 means none, 1 AdMob and 2 Facebook Audience
 * Network. It then initializes MobileAds through setupAds when AdMob is enabled, and the Audience
 * Network SDK when Facebook is enabled.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import helper.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    Context context;

    public AdConfig adConfig;

    /**
     * Each state leaves 0 only once, so later applyAdConfig calls never overwrite a chosen
     * network, even when the new config disables it.
     */
    int bannerAdState = 0;
    int interstitialAdState = 0;
    int nativeAdState = 0;


    public AdsManager(Context context) {
        this.context = context;
    }

    public void applyAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;

        // A null config is still stored, but no state changes and no SDK is started.
        if (adConfig == null) {
            return;
        }

        // The AdMob checks run before the Facebook ones, so when both networks enable a format its
        // state becomes 1.
        if (bannerAdState == 0 && adConfig.isAdmobBannerEnabled() && adConfig.isAdmobEnabled())
            bannerAdState = 1;

        if (nativeAdState == 0 && adConfig.isAdmobNativeEnabled() && adConfig.isAdmobEnabled())
            nativeAdState = 1;

        if (interstitialAdState == 0 && adConfig.isAdmobInterstitialEnabled() && adConfig.isAdmobEnabled())
            interstitialAdState = 1;

        if (bannerAdState == 0 && adConfig.isFacebookBannerEnabled() && adConfig.isFacebookEnabled())
            bannerAdState = 2;

        if (nativeAdState == 0 && adConfig.isFacebookNativeEnabled() && adConfig.isFacebookEnabled())
            nativeAdState = 2;

        if (interstitialAdState == 0 && adConfig.isFacebookInterstitialEnabled() && adConfig.isFacebookEnabled())
            interstitialAdState = 2;

        if (adConfig.isAdmobEnabled()) {
            setupAds();
        }

        if (adConfig.isFacebookEnabled()) {
            // Initialization is skipped when the Audience Network SDK reports that the current
            // process is its own ads process.
            boolean asyncResult = AudienceNetworkAds.isInAdsProcess(context);

            if (!asyncResult) {
                AudienceNetworkAds.initialize(context);
            }
        }
    }

    private void setupAds() {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        // Both entries are registered as test devices: the literal and the a_TestDeviceID string
        // resource. The request configuration is applied after the initialize call has been
        // issued.
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("YOUR_TEST_DEVICE_ID");
        testDeviceIds.add(context.getResources().getString(R.string.a_TestDeviceID));
        RequestConfiguration.Builder configBuilder =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(configBuilder.build());
    }
}
