/*
 * Start screen where the user picks one of two catalogues, frame type 0 or frame type 1, and where
 * ad consent and interstitials are handled. onCreate asks the consent SDK for the user's status
 * and stores the outcome in Global.nonPersonalizedAds, which loadAdmobInterstitial reads later.
 * Opening a catalogue starts an interstitial load for the network selected by
 * Global.getDataManager().interstitialAdState and then launches MainOptionChoiceActivity at once.
 * launchWithAd parks navigation in pendingIntent, pendingRequestCode and pendingFinish, and
 * proceedToNextScreen releases it once an ad closes, fails or is skipped. Back press goes to
 * ExitOurAppActivity with request code 5, and its result either finishes this screen or reloads an
 * ad.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import helper.AdIdHelper;
import helper.FrameData;
import helper.NetworkChecker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class AskUserToStartActivity extends Activity {

    /**
     * Tag used for every consent-related log line.
     */
    public static String consentLogTag = "GDPR";
    /**
     * Holds the list from the most recent Global.localStore.getFrameTypes call; each open or setup
     * call overwrites it.
     */
    ArrayList<FrameData> frameItems;


    /**
     * Created in onCreate; every click, back-press and result handler relies on it being set.
     */
    NetworkChecker networkChecker = null;

    /**
     * Filled by loadInterstitial from a resource string plus screenTag; loadAdmobInterstitial and
     * loadFacebookInterstitial read these ids.
     */
    String admobInterstitialId;
    String fbInterstitialId;




    /**
     * Appended to the resource ad id so AdIdHelper returns the unit id for this screen.
     */
    String screenTag = "AskUserToStartActivity";

    /**
     * Each load call replaces these with a new instance.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
    private InterstitialAd fbInterstitial = null;



    /**
     * Parked navigation set by launchWithAd: a pendingRequestCode above 0 means
     * startActivityForResult, and pendingFinish closes this activity after the launch.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;
    /**
     * When false, launchWithAd skips the ad delay. It becomes false when the chosen network's unit
     * id resolves empty and keeps its last value when loadInterstitial matches neither network.
     */
    Boolean adRequested = true;


    /**
     * Static, so the value is shared by every instance of this activity. While it is true,
     * loadAdmobInterstitial returns without replacing the ad.
     */
    private static boolean interstitialShowing = false;


    /**
     * Kept in a field because the form loads asynchronously and showConsentFormIfReady shows it
     * later.
     */
    private ConsentForm consentForm;


    /**
     * Asynchronous: the status arrives in the listener. PERSONALIZED and NON_PERSONALIZED are
     * stored as they are. UNKNOWN opens the consent form only for the SDK's EEA-or-unknown case.
     */
    private void updateConsentStatus(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getResources().getString(R.string.a_PublisherID)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus){
                    case PERSONALIZED:
                        Log.d(consentLogTag, "Showing Personalized ads");
                        setPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(consentLogTag, "Showing Non-Personalized ads");
                        setNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d(consentLogTag, "Requesting Consent");
                        // An UNKNOWN status shows the form only when the SDK's isRequestLocationInEeaOrUnknown() check passes;
                        // otherwise personalized ads are stored directly.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()){
                            showConsentForm();
                        }else{
                            setPersonalizedAds();
                        }
                        break;
                }
            }

            // On failure nothing is stored, so Global.nonPersonalizedAds keeps whatever value it
            // already had.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }


    /**
     * Opens only when the local store has type-0 frames; otherwise a wait toast is shown. The
     * interstitial load is not awaited, so the ad stays in its field for a later launchWithAd call
     * such as one from onBackPressed.
     */
    private void openPhotoFrames(){
        frameItems = new ArrayList<FrameData>();
        frameItems = Global.localStore.getFrameTypes(0);
        if (frameItems != null && frameItems.size() > 0) {
            // Global.settings is checked because loadInterstitial dereferences it without a check.
            if (networkChecker.isConnected() && Global.settings != null) {
                loadInterstitial();
            }
            Intent intent = new Intent(AskUserToStartActivity.this, MainOptionChoiceActivity.class);
            // The string in AppConstants.frameType and the int extra must name the same type.
            AppConstants.frameType = "0";
            intent.putExtra("chooseFrmType", 0);
            startActivity(intent);
        } else {
            Toast.makeText(activityContext, getResources().getString(R.string.wait_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openPhotoFrames, but for type-1 items.
     */
    private void openWallpapers(){
        frameItems = new ArrayList<FrameData>();
        frameItems = Global.localStore.getFrameTypes(1);
        if (frameItems != null && frameItems.size() > 0) {
            if (networkChecker.isConnected() && Global.settings != null) {
                loadInterstitial();
            }
            Intent intent = new Intent(AskUserToStartActivity.this, MainOptionChoiceActivity.class);
            AppConstants.frameType = "1";
            intent.putExtra("chooseFrmType", 1);
            startActivity(intent);
        } else {
            Toast.makeText(activityContext, getResources().getString(R.string.wait_msg), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Hides the wallpaper card when the store has no type-1 items. The image and the text of each
     * option share a handler.
     */
    private void setupClickListeners(){

        frameItems = new ArrayList<FrameData>();
        frameItems = Global.localStore.getFrameTypes(1);
        if (frameItems == null || frameItems.size() == 0) {
            findViewById(R.id.cvWallpaper).setVisibility(View.GONE);
        }

        findViewById(R.id.imgPhotoFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoFrames();
            }
        });

        findViewById(R.id.txtPhotoFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoFrames();
            }
        });


        findViewById(R.id.imgWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallpapers();
            }
        });

        findViewById(R.id.txtWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallpapers();
            }
        });

        findViewById(R.id.imgPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });


        // The consent button appears only under the same SDK isRequestLocationInEeaOrUnknown() condition that triggers the
        // automatic consent form.
        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()){
            findViewById(R.id.imgGDPRPolicy).setVisibility(View.VISIBLE);
            findViewById(R.id.imgGDPRPolicy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConsentForm();
                }
            });
        }else{
            findViewById(R.id.imgGDPRPolicy).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a form that offers both the personalized and the non-personalized option. load() is
     * asynchronous, and the form is shown only from onConsentFormLoaded.
     */
    private void showConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.d(consentLogTag, "Requesting Consent: onConsentFormLoaded");
                        showConsentFormIfReady();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Log.d(consentLogTag, "Requesting Consent: onConsentFormError. Error - "+ errorDescription);
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form opened.
                        Log.d(consentLogTag, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form closed.
                        Log.d(consentLogTag, "Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free is only logged; no status is stored here.
                        if (userPrefersAdFree){
                            Log.d(consentLogTag, "Requesting Consent: User prefers AdFree");
                        }else{
                            Log.d(consentLogTag, "Requesting Consent: Requesting consent again");
                            switch (consentStatus){
                                case PERSONALIZED:
                                    setPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                // A status still UNKNOWN after the form closes is stored as
                                // non-personalized.
                                case UNKNOWN:
                                    setNonPersonalizedAds();
                                    break;
                            }
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * The show call is skipped while the activity is finishing, so the form never attaches to a
     * closing window.
     */
    private void showConsentFormIfReady(){
        if (consentForm == null){
            Log.d(consentLogTag, "Consent form is null");
        }
        if (consentForm != null) {
            Log.d(consentLogTag, "Showing consent form");
            if (!isFinishing()){
                consentForm.show();
            }
        }else{
            Log.d(consentLogTag, "Not Showing consent form");
        }
    }

    /**
     * Writes the choice to the consent SDK and to Global.nonPersonalizedAds, which decides whether
     * loadAdmobInterstitial adds the AdMobAdapter extras.
     */
    private void setNonPersonalizedAds(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Global.nonPersonalizedAds = true;
    }

    private void setPersonalizedAds(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        Global.nonPersonalizedAds = false;
    }

    /**
     * The dialog text is HTML from a string resource. LinkMovementMethod makes the links in it
     * tappable.
     */
    private void showPrivacyPolicy() {
        View view = LayoutInflater.from(this).inflate(R.layout.privacy_policy, null);
        TextView textView = (TextView) view.findViewById(R.id.txtHTML);
        textView.setText(Html.fromHtml(getResources().getString(R.string.licesense_one)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.action_privacy_policy));
        builder.setView(view);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // Shows the interstitial of the network whose turn it is (1 = AdMob, 2 = Facebook), then switches turns
    public void showInterstitialAd() {
        // Runs after AdDelayTask's pause. If the chosen ad is not loaded, navigation is released
        // at once instead of waiting for a close callback.
        if (Global.getDataManager().interstitialAdState == 1 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobInterstitialEnabled()) {
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            }else{
                proceedToNextScreen();
            }
            // The turn switches even when no ad was shown, and only if the other network is fully
            // enabled. Example: with both enabled, state 1 shows AdMob and becomes 2, and the next
            // call shows Facebook and goes back to 1. With only AdMob enabled, the state stays 1.
            if (Global.getDataManager().interstitialAdState == 1 && Global.settings.isFacebookEnabled() == true && Global.settings.isFacebookInterstitialEnabled() == true) {
                Global.getDataManager().interstitialAdState = 2;
            }
        }else
        if (Global.getDataManager().interstitialAdState == 2 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookInterstitialEnabled()) {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            }else{
                proceedToNextScreen();
            }
            if (Global.getDataManager().interstitialAdState == 2 && Global.settings.isAdmobEnabled() == true && Global.settings.isAdmobInterstitialEnabled() == true) {
                Global.getDataManager().interstitialAdState = 1;
            }
        }
        else{
            // Reached when the current turn's network is disabled, so nothing waits on an ad
            // callback.
            proceedToNextScreen();
        }
    }

    /**
     * Releases the navigation parked by launchWithAd. For example, launchWithAd(intent, 5, false)
     * leads to startActivityForResult with 5, which onActivityResult handles. Clearing
     * pendingIntent makes later calls, such as an ad callback arriving after navigation already
     * happened, launch nothing. With no intent parked, only a pending finish runs.
     */
    public void proceedToNextScreen(){
        if (pendingIntent != null){
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                pendingIntent = null;
                pendingRequestCode = 0;
                try {
                    // The fade transition is applied right after the launch and is wrapped in try
                    // so that a failure there cannot block navigation.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (pendingFinish == false){
                startActivity(pendingIntent);
                pendingIntent = null;
                pendingRequestCode = 0;
                pendingFinish = false;
                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                startActivity(pendingIntent);
                pendingIntent = null;
                pendingRequestCode = 0;
                pendingFinish = false;
                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish() comes after the new activity starts, so the user never sees an empty
                // task.
                finish();
            }
        }else{
            if (pendingFinish){
                finish();
            }
        }
    }



    /**
     * Code 5 is the exit screen. On RESULT_OK the result intent must carry a "code" extra, because
     * it is read without a null check. The value "11" closes this screen; any other result
     * preloads an interstitial for the next navigation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("code").equals("11")) {
                    finish();
                }else{
                    if (networkChecker.isConnected() && Global.settings != null)
                        loadInterstitial();
                }
            }else{
                if (Global.settings != null && networkChecker.isConnected())
                    loadInterstitial();
            }
        }
    }




    // Shows a short loading dialog before the interstitial is displayed
    private class AdDelayTask extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed, so AdDelayTask must only be created after onCreate
         * has set activityContext.
         */
        ProgressDialog progressDialog = new ProgressDialog(activityContext);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Void doInBackground(Void... unused) {
            try {
                // The one-second pause runs off the UI thread while the non-cancelable dialog
                // stays visible.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // onPostExecute runs on the main thread, where the ad show calls and the activity
                // launches in showInterstitialAd are made.
                showInterstitialAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set in onCreate; used by the toasts and by AdDelayTask's progress dialog.
     */
    private Context activityContext;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The consent result arrives later, possibly after the user has already tapped an option.
        updateConsentStatus();
        // Reset here because the static flag may still be true from an earlier instance whose ad
        // never closed.
        interstitialShowing = false;
        networkChecker = new NetworkChecker(this);
        setContentView(R.layout.activity_ask_user_to_start);
        activityContext = this;
        setupClickListeners();
    }


    @Override
    public void onDestroy() {
        // Releases the Facebook interstitial with the activity and nulls the field.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // With a connection and settings, the exit screen may open behind an ad. When AdMob's turn
        // is active, the ad path is used only if its ad is loaded. In every other case
        // launchWithAd decides, and it falls back to immediate navigation when no network is
        // enabled or adRequested is false.
        Intent intent = new Intent(AskUserToStartActivity.this, ExitOurAppActivity.class);
        if (networkChecker.isConnected() && Global.settings != null) {
            if (Global.getDataManager().interstitialAdState == 1 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobInterstitialEnabled()) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    launchWithAd(intent, 5, false);
                }else{
                    startActivityForResult(intent, 5);
                }
            }else{
                launchWithAd(intent, 5, false);
            }
        }else{
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }






    /**
     * A load is skipped while an interstitial is on screen so the showing instance is not
     * replaced. Under non-personalized consent, the request carries Global.createAdRequestBundle()
     * as AdMobAdapter extras.
     */
    public void loadAdmobInterstitial(){
        if (interstitialShowing) {
            return;
        }
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(admobInterstitialId);
        AdRequest.Builder builder;
        if (Global.nonPersonalizedAds) {
            builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
        }else{
            builder = new AdRequest.Builder();
        }
        AdRequest adRequest = builder.build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closed, as set in onAdOpened() before: clears the flag and releases the parked
                // navigation.
                interstitialShowing = false;
                proceedToNextScreen();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                interstitialShowing = true;
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load also releases the parked navigation; with nothing parked, this
                // only finishes the activity when pendingFinish is set.
                interstitialShowing = false;
                proceedToNextScreen();
            }
        });
    }

    /**
     * Requires a non-null Global.settings; every caller shown checks this first. It loads only the
     * network whose turn interstitialAdState marks, and an empty unit id clears adRequested so
     * launchWithAd will not wait for an ad.
     */
    public void loadInterstitial(){
        if (Global.settings.isAdmobEnabled() && Global.getDataManager().interstitialAdState == 1 && Global.settings.isAdmobInterstitialEnabled()) {
            admobInterstitialId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_inter)+screenTag);
            if (admobInterstitialId == ""){
                adRequested = false;
            }else {
                loadAdmobInterstitial();
                adRequested = true;
            }
        }else
        if (Global.settings.isFacebookEnabled() && Global.getDataManager().interstitialAdState == 2 && Global.settings.isFacebookInterstitialEnabled()) {
            fbInterstitialId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_inter)+screenTag);
            if (fbInterstitialId == ""){
                adRequested = false;
            }else {
                loadFacebookInterstitial();
                adRequested = true;
            }
        }
    }

    /**
     * Uses fbInterstitialId set by loadInterstitial. Both dismissal and error release the parked
     * navigation, so a failed ad never strands the user.
     */
    public void loadFacebookInterstitial(){
        fbInterstitial = new InterstitialAd(this, fbInterstitialId);

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                proceedToNextScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                proceedToNextScreen();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        fbInterstitial.loadAd(
                fbInterstitial.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }


    /**
     * Parks the target first and then either runs AdDelayTask, which shows a dialog, pauses one
     * second and calls showInterstitialAd, or navigates at once. For example, when offline
     * proceedToNextScreen runs immediately.
     */
    public void launchWithAd(Intent intent, int requestCode, boolean finishCurrent){
        try{
            pendingIntent = intent;
            pendingRequestCode = requestCode;
            pendingFinish = finishCurrent;
            // && binds tighter than ||, so either network being fully enabled qualifies.
            // Global.settings must be non-null here, or the exception is swallowed and navigation
            // is dropped.
            if (networkChecker.isConnected() && (Global.settings.isFacebookInterstitialEnabled() && Global.settings.isFacebookEnabled() || Global.settings.isAdmobInterstitialEnabled() && Global.settings.isAdmobEnabled()) && adRequested){
                new AdDelayTask().execute();
            }else{
                proceedToNextScreen();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
