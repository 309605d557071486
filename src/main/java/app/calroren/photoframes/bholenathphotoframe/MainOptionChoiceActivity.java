/*
 * Shows two horizontal lists of frame categories, popular and other, read from Global.localStore
 * for one frame type (0 for photo frames, otherwise backgrounds), and opens the next screen when a
 * category is tapped. A tap copies the category's tag, id and name into static AppConstants
 * fields, logs an analytics event and counts the cached .webp files in that category's folder. If
 * fewer than ten are cached and the device is online, a blocking dialog is shown while
 * fetchFramesFromServer posts a request, stores the returned frames and then opens the next
 * screen; otherwise the next screen opens at once. A native ad slot alternates between AdMob and
 * Facebook through a shared nativeAdState, and each load failure calls showNextAd again until a
 * retry limit is hit.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import helper.AdIdHelper;
import helper.FrameData;
import helper.JsonReader;
import helper.NetworkChecker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener interfaces are implemented here, and the adapters built in onCreate receive method
 * references to onPopularItemClick and onItemClick.
 */
public class MainOptionChoiceActivity extends Activity implements FrameTypePopularAdapter.OnPopularClickListener, FrameTypeOtherAdapter.OnTypeClickListener {

    /**
     * Set to this in onCreate and used for toasts, the fallback request queue and
     * FrameTypeOtherAdapter.
     */
    Context context;
    /**
     * Stays null until onCreate runs; openSelectedFrame, fetchFramesFromServer and showNextAd all
     * call it.
     */
    NetworkChecker networkChecker = null;
    /**
     * Created only by openSelectedFrame when a download starts; every response path of
     * fetchFramesFromServer dismisses it unless the activity is finishing.
     */
    ProgressDialog progressDialogFrames;
    /**
     * onCreate builds this on the application context; fetchFramesFromServer creates one from
     * context only if it is still null.
     */
    RequestQueue requestQueue;

    /**
     * Screen width in pixels and half of it; halfWidth sets the item size in
     * FrameTypeOtherAdapter.
     */
    int fullWidth, halfWidth;
    /**
     * Popular-card size. On a 1080 px screen, itemWidth is (int)(1080 / 1.1) = 981 and itemHeight
     * is (int)(981 / 1.66) = 590.
     */
    int itemWidth, itemHeight;

    /**
     * Appended to the ad resource strings to form the key passed to AdIdHelper.getAdUnitId.
     */
    String logTag = "MainOptionChoiceActivity";
    FrameLayout adplaceholder;

    private com.google.android.gms.ads.AdView admobAdView = null;
    private AdView fbAdView = null;

    /**
     * Raised by one on each AdMob or Facebook load failure. showNextAd keeps retrying while it is
     * below the retry limit and sets it back to 0 once the limit is reached.
     */
    int noShowAdCounter = 0;

    /**
     * Holds the most recent AdMob native ad; it is destroyed when a newer one arrives and in
     * onDestroy.
     */
    private UnifiedNativeAd admobNativeAd;

    /**
     * Both ids are resolved in showNextAd just before the matching load method reads them.
     */
    String fbPlacementId;
    String admobPlacementId;

    /**
     * Filled by bindFbAd, so onDestroy can destroy the media view of the last bound Facebook ad.
     */
    private NativeAdLayout fbAdContainer;
    /**
     * Replaced on every loadFbNative call; onAdLoaded compares against it to ignore callbacks from
     * older requests.
     */
    private NativeAd fbNativeAd;
    private MediaView fbMediaView;

    /**
     * The frame lists are static, so they are shared by every instance of this activity and outlive
     * it.
     */
    private RecyclerView.Adapter famousAdapter;
    private RecyclerView.Adapter frameAdapter;
    private RecyclerView famousView, frameTypeView;
    /**
     * onCreate replaces both lists with the local store's data for the current frameType, and the
     * click handlers index into them by adapter position.
     */
    private static ArrayList<FrameData> famousFrames, frameTypes;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Decides the folder in openSelectedFrame, where 1 means backgrounds, and the destination in
     * openNextScreen, where 0 means photo frames.
     */
    int frameType;
    /**
     * Set by openSelectedFrame to the dot-prefixed folder of the chosen category before the next
     * screen opens.
     */
    public static String savePath;

    /**
     * No extras are attached; the choice travels only in the static AppConstants fields and
     * savePath, which must be set before this runs.
     */
    private void openNextScreen() {
        Intent intent;
        if (frameType == 0) {
            intent = new Intent(MainOptionChoiceActivity.this, ChoosePhotoFramesActivity.class);
        } else {
            intent = new Intent(MainOptionChoiceActivity.this, ChooseBgActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Reads admobPlacementId, so showNextAd sets it first. The load is asynchronous, so by the
     * time it fails showNextAd has usually switched nativeAdState to 2, and the retry tries
     * Facebook.
     */
    private void loadAdmobNative(FrameLayout adView) {
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        AdLoader adLoader = new AdLoader.Builder(this, admobPlacementId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The parameter is copied here because the local UnifiedNativeAdView
                        // declared below shadows the name adView.
                        FrameLayout frameLayout = adView;
                        // The ad already held is handed to destroy() before the field is overwritten
                        // with the newly loaded one.
                        if (admobNativeAd != null) {
                            admobNativeAd.destroy();
                        }
                        admobNativeAd = unifiedNativeAd;
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);
                        populateAdmobView(unifiedNativeAd, adView);
                        // Clearing the container first leaves only the newest ad in the slot.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // A failure counts toward the retry limit and then asks showNextAd for the
                        // next network's ad.
                        noShowAdCounter++;
                        showNextAd(adView);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build())
                .build();

        // Extra AdMob network parameters are sent only when Global.nonPersonalizedAds is set.
        if (Global.nonPersonalizedAds) {
            // Global.createAdRequestBundle supplies the extras bundle sent with the request.
            adLoader.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle()).build());
        } else adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Example: with frameType 1 and frameIndex 12, savePath is Global.backgroundDir + "/.12". With
     * any other frameType it is under Global.frameDir instead.
     */
    private void openSelectedFrame() {
        try {
            if(frameType==1){
                savePath = Global.backgroundDir + "/." + AppConstants.frameIndex;
            } else savePath = Global.frameDir + "/." + AppConstants.frameIndex;

            File file2 = new File(savePath);
            // The folder is created here so the listing below returns an empty array instead of
            // null. Without it, a first visit would leave mediaFiles null and skip the download.
            if (!file2.isDirectory()) {
                file2.mkdirs();
            }
            File[] mediaFiles = null;
            // If mkdirs failed, mediaFiles stays null and the next screen opens without fetching.
            if(file2.exists()){

                mediaFiles = file2.listFiles(new FilenameFilter() {
                    public boolean accept(File file2, String name) {
                        // Only .webp files count as cached frames.
                        if (name.endsWith(".webp")) return true;
                        return false;
                    }
                });
            }
            Bundle bundle = new Bundle();
            // The analytics values carry the prefixes "N ", "I " and "T " before the category tag,
            // id and name.
            bundle.putString("p_name", "N " + AppConstants.categoryTag);
            bundle.putString("p_id", "I " + AppConstants.frameIndex);
            bundle.putString("p_title", "T " + AppConstants.categoryName);
            mFirebaseAnalytics.logEvent("selected_type", bundle);

            // Example: 3 cached files while online starts a download; 10 or more files, or no
            // connection, opens the next screen directly. The dialog cannot be cancelled, so only
            // the fetch callbacks close it.
            if (mediaFiles!=null && mediaFiles.length < 10 && networkChecker.isConnected()) {
                progressDialogFrames = new ProgressDialog(MainOptionChoiceActivity.this);
                progressDialogFrames.setMessage(getResources().getString(R.string.wait_msg));
                progressDialogFrames.setIndeterminate(true);
                progressDialogFrames.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialogFrames.setCancelable(false);
                progressDialogFrames.show();
                // On success the fetch callback opens the next screen itself.
                fetchFramesFromServer();
            } else {
                openNextScreen();
            }
        }catch (Exception e) {
            // Any failure is logged to Crashlytics, and no screen opens.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Every callback is empty; the method is static because it uses no activity state.
     */
    private static MediaViewListener createMediaListener() {
        return new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onPlay(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }
        };
    }

    /**
     * Fills a view inflated from fb_native_ad_unit. It stores the container and media view in
     * fields so onDestroy can reach the media view later.
     */
    private void bindFbAd(NativeAd fbNativeAd, View adView) {

        MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);

        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView nativeAdSponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        fbAdContainer = (NativeAdLayout) adView.findViewById(R.id.native_ad_container);

        fbMediaView = (MediaView) adView.findViewById(R.id.native_ad_media);

        fbMediaView.setListener(createMediaListener());

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is added at index 0 after clearing, so rebinding does not stack copies.
        AdOptionsView adOptionsView = new AdOptionsView(this, fbNativeAd, fbAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        nativeAdSocialContext.setText(fbNativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when there is no call to action.
        nativeAdCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
        nativeAdBody.setText(fbNativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(R.string.sponsored);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(fbMediaView);
        clickableViews.add(nativeAdCallToAction);
        // Only the icon, the media view and the button are registered as clickable; the title and
        // body are not.
        fbNativeAd.registerViewForInteraction(
                fbAdContainer, fbMediaView, nativeAdIcon,clickableViews);
        // Each view is tagged with the ad component it shows.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Registers the asset views first, then fills them. A missing body or call to action becomes
     * INVISIBLE and keeps its space, while a missing icon becomes GONE and frees it.
     */
    private void populateAdmobView(UnifiedNativeAd nativeAd,
                                   UnifiedNativeAdView adView) {

        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The ad is attached only after every asset view has been set and filled.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Copies the tapped category's tag, id and name into AppConstants, then calls
     * openSelectedFrame. A null list shows an error toast, and a null entry does nothing.
     */
    @Override
    public void onItemClick(int pos) {
        FrameData frameData;
        if (frameTypes != null && pos <= (frameTypes.size())) {
            frameData = frameTypes.get(pos);
            if (frameData != null) {
                AppConstants.categoryTag = frameData.getCategoryTag();
                AppConstants.frameIndex = frameData.getCategoryId();
                AppConstants.categoryName = frameData.getName();
                openSelectedFrame();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same as onItemClick, but reads from the popular list.
     */
    @Override
    public void onPopularItemClick(int pos) {

        FrameData frameData;
        if (famousFrames != null && pos <= (famousFrames.size())) {
            frameData = famousFrames.get(pos);
            if (frameData != null) {
                AppConstants.categoryTag = frameData.getCategoryTag();
                AppConstants.frameIndex = frameData.getCategoryId();
                AppConstants.categoryName = frameData.getName();
                openSelectedFrame();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Creates a new NativeAd on each call and loads it asynchronously with the listener below.
     * Errors count as a failure and move to the next ad.
     */
    public void loadFbNative(FrameLayout adView) {
        fbNativeAd = new NativeAd(this, fbPlacementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                noShowAdCounter++;
                showNextAd(adView);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A callback from any ad other than the current fbNativeAd is dropped.
                if (fbNativeAd == null || fbNativeAd != ad) {
                    return;
                }
                // The previous registration is cleared before the ad is bound to a fresh view.
                fbNativeAd.unregisterView();

                NativeAdLayout fbAdView = (NativeAdLayout) getLayoutInflater()
                        .inflate(R.layout.fb_native_ad_unit, null);

                bindFbAd(fbNativeAd, fbAdView);
                adView.removeAllViews();
                adView.addView(fbAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        com.facebook.ads.NativeAdBase.NativeLoadAdConfig nativeLoadAdConfig = fbNativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();

        fbNativeAd.loadAd(nativeLoadAdConfig);

    }

    /**
     * Sends a POST whose form fields come from getParams. The request is queued only while online,
     * and all outcomes are handled in the two listeners.
     */
    public void fetchFramesFromServer() {

        try {

            StringRequest request;
            // The body parameters come from the map built below.
            request = new StringRequest(Request.Method.POST,
                    Global.frameUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    JsonReader jsonReader = new JsonReader();
                    // The raw body passes through JsonReader before it is parsed.
                    jsonReader.setData(response);
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(jsonReader.getData());
                        // getInt throws if "success" is missing; the catch below then just closes
                        // the dialog.
                        int success = jobj.getInt("success");
                        // success 1 stores every returned frame for the current type and index,
                        // then opens the next screen; success 0 shows the server's msg text
                        // instead. No frames, or any other value, only closes the dialog.
                        if (success == 1) {
                            JSONArray jArray = jobj.getJSONArray("frames");
                            if (jArray != null && jArray.length() != 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject json = null;
                                    json = jArray.getJSONObject(i);
                                    // Each frame is stored under the current frameType and
                                    // AppConstants.frameIndex.
                                    Global.localStore.insertFrame(json, frameType,AppConstants.frameIndex);
                                }
                                // isFinishing guards the dismiss so it is skipped once the
                                // activity is finishing.
                                if (!isFinishing()) {
                                    if (progressDialogFrames != null) {
                                            progressDialogFrames.dismiss();
                                        }
                                }
                                openNextScreen();
                            } else if (!isFinishing() && progressDialogFrames != null) {
                                progressDialogFrames.dismiss();
                            }
                        }else if (success == 0) {
                            if (!isFinishing()) {
                                if (progressDialogFrames != null) {
                                    progressDialogFrames.dismiss();
                                }
                            }
                            String shop_msg = jobj.getString("msg");
                            Toast.makeText(MainOptionChoiceActivity.this, shop_msg, Toast.LENGTH_SHORT).show();
                        } else if (!isFinishing() && progressDialogFrames != null) {
                            progressDialogFrames.dismiss();
                        }

                    } catch (JSONException e) {

                        // A parse failure only closes the dialog, and the user sees no message.
                        if (!isFinishing()) {
                            if (progressDialogFrames != null) {
                                progressDialogFrames.dismiss();
                            }
                        }
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network or server error also just closes the dialog, and nothing opens.
                    if (!isFinishing()) {
                        if (progressDialogFrames != null) {
                            progressDialogFrames.dismiss();
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pub_name", getResources().getString(R.string.account_name));
                    params.put("package_name",AppConstants.categoryTag);
                    params.put("frame_type",AppConstants.frameType);
                    params.put("total_frame",AppConstants.pageSize);
                    return params;
                }
            };

            if (networkChecker.isConnected()) {
                if (requestQueue == null) {
                    // Used only when onCreate did not create a queue.
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets up the frame type, helpers, buttons, both lists and the ad slot, then the notification
     * channel and topic. The outer try covers everything; the inner one starts at the list setup,
     * and both log failures to Crashlytics.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
try {
    setContentView(R.layout.activity_main_option_choice);
    context = this;
    // Default of 0, kept unless one of the branches below sets it.
    frameType = 0;

    // The first launch takes the frame type from the intent extra (default 0) and stores it as a
    // string in AppConstants.frameType; later launches read it back from there, ignoring the extra.
    // Only "0", compared ignoring case, means photo frames; any other value selects backgrounds.
    if (AppConstants.frameType == null) {
        frameType = getIntent().getIntExtra("chooseFrmType", 0);
        AppConstants.frameType=String.valueOf(frameType);
    }else{

      String val =  AppConstants.frameType;
 if(val.equalsIgnoreCase("0")) {
     frameType = 0;
 }else{
     frameType= 1;

 }
    }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        networkChecker = new NetworkChecker(this);

            adplaceholder = (FrameLayout) findViewById(R.id.native_adplaceholder);



        // Creates Global.pictureDir along with any missing parent folder.
        File localSave = new File(Global.pictureDir);
        if (!localSave.exists()) {
            localSave.mkdirs();
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        findViewById(R.id.btn_rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btn_saved_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainOptionChoiceActivity.this, DisplayYourWorkActivity.class);
                startActivity(intent);
            }
        });

        famousFrames = new ArrayList<>();
        frameTypes = new ArrayList<>();

        // The lists come from the local store for the current frameType and may be null, which the
        // checks below handle.
        frameTypes = Global.localStore.getFrameTypes(frameType);
        famousFrames = Global.localStore.getFamousFrames(frameType);
        // Built on the application context rather than the activity.
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        fullWidth = displayMetrics.widthPixels;

        halfWidth = fullWidth / 2;

        itemWidth = (int) (fullWidth / 1.1);
        itemHeight = (int) (itemWidth / 1.66);
        try {


    int oneThirdWidth=fullWidth/3;

    // Each section is shown only when its list has items and is hidden otherwise.
    if (famousFrames != null && famousFrames.size() > 0) {
        findViewById(R.id.llFrameTypeFamous).setVisibility(View.VISIBLE);
        famousView = findViewById(R.id.rviewFrameTypeFamous);
        famousView.setHasFixedSize(true);
        famousView.setItemAnimator(new DefaultItemAnimator());
        famousView.setVisibility(View.VISIBLE);
        famousAdapter = new FrameTypePopularAdapter(famousFrames, this, itemWidth, itemHeight, this::onPopularItemClick);
        // A one-span GridLayoutManager is cast to its parent class LinearLayoutManager so it can
        // scroll horizontally.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.HORIZONTAL);
        famousView.setLayoutManager(mLayoutManager);
        famousView.setAdapter(famousAdapter);
    }else{
        findViewById(R.id.llFrameTypeFamous).setVisibility(View.GONE);
    }
    if (frameTypes != null && frameTypes.size() > 0) {
        findViewById(R.id.llFrameType).setVisibility(View.VISIBLE);
        frameTypeView = findViewById(R.id.rviewFrameType);
        frameTypeView.setHasFixedSize(true);
        frameTypeView.setItemAnimator(new DefaultItemAnimator());
        // The cast on the next line requires CenterZoomManager to extend LinearLayoutManager.
        RecyclerView.LayoutManager mLayoutManager2 = new CenterZoomManager(getApplicationContext());
        ((LinearLayoutManager) mLayoutManager2).setOrientation(RecyclerView.HORIZONTAL);
        frameTypeView.setLayoutManager(mLayoutManager2);
        frameAdapter = new FrameTypeOtherAdapter(frameTypes, context, halfWidth, this::onItemClick);
        frameTypeView.setAdapter(frameAdapter);
    }else{
        findViewById(R.id.llFrameType).setVisibility(View.GONE);
    }
         // No ad is requested when both lists are empty, when offline or before Global.settings is
         // loaded.
         if ((frameTypes != null && frameTypes.size() > 0) || (famousFrames != null && famousFrames.size() > 0)) {
        if (networkChecker.isConnected()) {
            if (Global.settings != null) {
                showNextAd(adplaceholder);
            }
        }
    }

    // Notification channels exist only on API 26 and above, so older versions skip this.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        String NOTIFICATION_CHANNEL_ID = "CalrorenAppNotifications";
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "AppNotifications", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    // Subscribes to the "ta_dp" messaging topic, and the outcome is not acted on.
    FirebaseMessaging.getInstance().subscribeToTopic("ta_dp")
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                    task.isSuccessful();

                }
            });

} catch (Exception e) {
    e.printStackTrace();
    FirebaseCrashlytics.getInstance().recordException(e);
        }
            }catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
    }


    /**
     * Ad objects are released before super.onDestroy. fbNativeAd is unregistered from its view
     * before it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (admobAdView != null) {
            admobAdView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
            fbAdView = null;
        }
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if(fbMediaView!=null){
            fbMediaView.destroy();
        }
        if(fbNativeAd!=null){
            fbNativeAd.unregisterView();
            fbNativeAd.destroy();
        }


        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (admobAdView != null) {
            admobAdView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if (admobAdView != null) {
            admobAdView.resume();
        }
        super.onResume();
    }

    // Alternates between AdMob and Facebook native ads; the failure counter resets once it reaches the limit
    public void showNextAd(FrameLayout adplaceholder) {
        try {
            if (networkChecker.isConnected()) {

                // nativeAdState lives on Global.getDataManager(), not on this activity. If it is
                // neither 1 nor 2, or the matching network is disabled, nothing loads and the
                // counter is left unchanged.
                if (noShowAdCounter < Global.settings.getBannerRetryLimit()) {
            // Assumes Global.settings is not null; onCreate checks this before the first call, and
            // any exception here is only printed.
            if ((Global.getDataManager().nativeAdState == 1) &&
                    Global.settings.isAdmobEnabled() &&
                    Global.settings.isAdmobNativeEnabled() ) {
                // The ad unit id is looked up from the resource string with logTag appended.
                admobPlacementId =
                        AdIdHelper.getAdUnitId(
                                getResources().getString(R.string.admob_native) +
                                        logTag);
                if (admobPlacementId != "") {
                    loadAdmobNative(adplaceholder);
                }

                // Moves to 2 only when Facebook native ads are enabled; otherwise it stays at 1,
                // so AdMob is tried again.
                Global.getDataManager().nativeAdState =
                        (Global.getDataManager().nativeAdState == 1 &&
                                Global.settings.isFacebookEnabled() &&
                                Global.settings.isFacebookNativeEnabled())
                                ?
                                2 : Global.getDataManager().nativeAdState;
            }
                else if ((Global.getDataManager().nativeAdState == 2) &&
                            Global.settings.isFacebookEnabled() &&
                            Global.settings.isFacebookNativeEnabled()) {
                        fbPlacementId =
                                AdIdHelper.getAdUnitId(
                                        getResources().getString(R.string.fb_native) +
                                                logTag);
                        if (fbPlacementId != "") {
                            loadFbNative(adplaceholder);
                        }

                        // Moves back to 1 only when AdMob native ads are enabled; otherwise
                        // Facebook stays selected.
                        Global.getDataManager().nativeAdState =
                                (Global.getDataManager().nativeAdState == 2 &&
                                        Global.settings.isAdmobEnabled() &&
                                        Global.settings.isAdmobNativeEnabled())
                                        ?
                                        1 : Global.getDataManager().nativeAdState;

                    }
        }
        else this.noShowAdCounter = 0;}
        } catch (Exception e) {
            // Errors are only printed, and no ad is shown.
            e.printStackTrace();
        }
    }

}
