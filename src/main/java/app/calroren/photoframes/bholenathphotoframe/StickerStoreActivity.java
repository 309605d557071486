/*
 * Shows a two-column grid of sticker packs read from Global.localStore and lets the user add one
 * pack at a time. In onCreate, when online, it shows a blocking progress dialog and POSTs the app
 * package to Global.stickerPackUrl; returned packs are inserted into the store and the grid is
 * refreshed through reloadStickerPacks. A tap copies the pack's fields into AppConstants, and
 * openStickerPack checks the pack's folder under Global.stickerDir. If the folder holds fewer than
 * 10 images, fetchStickers downloads them, and showAddedToast marks the pack added when online.
 * Both fetches share one progressDialog field and one lazily built Volley queue, while a banner
 * alternates between AdMob and Facebook through Global.getDataManager().bannerAdState, retried
 * until adFailCount reaches the settings' limit.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import helper.AdIdHelper;
import helper.NetworkChecker;
import helper.StickerPack;
import helper.JsonReader;
import helper.StickerItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes its own onPackClick to StickerPackAdapter as a method reference, so adapter positions
 * come straight back here and index into stickerPacks.
 */
public class StickerStoreActivity extends Activity implements StickerPackAdapter.OnPackClickListener {
    private RecyclerView recyclerView;
    /**
     * Kept as the base Adapter type and null until setupRecyclerView runs; reloadStickerPacks
     * checks for that before calling notifyDataSetChanged.
     */
    private RecyclerView.Adapter stickerAdapter;
    /**
     * Static so that other screens can read the current list, and replaced on every reload.
     * onPackClick indexes into it by adapter position, so it must match what the adapter shows.
     */
    public static ArrayList<StickerPack> stickerPacks;
    /**
     * Set by openStickerPack to Global.stickerDir plus a dot-prefixed folder named after the pack
     * id; for appFolderName "12" it becomes Global.stickerDir + "/.12".
     */
    public static String stickerDirPath;
    /**
     * Set to this activity in onCreate and used for dialogs, toasts, the Volley queue and the
     * adapter, so it is null before onCreate.
     */
    Context context;
    /**
     * One field serves both fetches; openStickerPack replaces it with a new dialog, and the
     * response and error listeners of both fetches dismiss whichever dialog the field holds.
     */
    ProgressDialog progressDialog;
    /**
     * Shown or hidden only by reloadStickerPacks; a failed fetch leaves it as it was.
     */
    TextView noPhotoText;
    TextView subtitleText;
    ArrayList<StickerItem> stickerItems;
    int imageSize;

    /**
     * Created in onCreate; fetches, ad loads and showAddedToast consult isConnected before acting.
     */
    NetworkChecker networkHelper = null;
    /**
     * The most recent AdMob banner; each AdMob load replaces it, and onPause, onResume and
     * onDestroy act only on the current one.
     */
    private com.google.android.gms.ads.AdView adMobView = null;
    private AdView fbAdView = null;
    /**
     * Created by whichever fetch runs first and reused by the other, so both requests share one
     * queue.
     */
    com.android.volley.RequestQueue requestQueue;
    /**
     * Both ad unit ids are filled from AdIdHelper by showBannerAd or rotateBannerAd before the
     * matching load method reads them.
     */
    String adMobBannerId;
    String fbBannerId;
    /**
     * Appended to the banner string resources to form the key passed to AdIdHelper.getAdUnitId.
     */
    String logTag = StickerStoreActivity.class.getSimpleName();

    /**
     * Used only by openStickerPack to log a selected_type event for the tapped pack.
     */
    private FirebaseAnalytics analytics;

    // open type
    int openType = 0;

    /**
     * Loads the packs, builds the two-column grid and attaches the adapter; onCreate calls it
     * after the pack fetch has been queued.
     */
    private void setupRecyclerView() {

        stickerPacks = new ArrayList<StickerPack>();
        // The store flag is true only for openType 1, so this list matches the subtitle chosen in
        // onCreate.
        stickerPacks = Global.localStore.getStickerPacks((openType == 1));

        // Derived from screenWidth. For example, 1080 / 2.2 = 490.9, which truncates to 490. The grid
        // itself always uses 2 columns; this value is only passed to the adapter.
        imageSize = (int) ((double) AppConstants.screenWidth / 2.2);

        recyclerView = findViewById(R.id.recycler_view_sticker_packages);
        // Tells RecyclerView that adapter contents do not change its own size, so it can skip
        // re-measuring itself on data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        // A null result becomes an empty list, so the size check in onCreate and later onPackClick
        // calls do not hit null.
        if (stickerPacks == null) {
            stickerPacks = new ArrayList<StickerPack>();
        }

        if (stickerPacks != null) {
            // The adapter gets context, imageSize and openType but not stickerPacks. It is
            // created before the network fetch finishes and is refreshed from reloadStickerPacks.
            stickerAdapter = new StickerPackAdapter(context, imageSize, openType, this::onPackClick);
            recyclerView.setAdapter(stickerAdapter);
        }

    }

    /**
     * Called through the adapter with a grid position; a null entry is ignored, otherwise the
     * pack's fields go into AppConstants before openStickerPack reads them.
     */
    @Override
    public void onPackClick(int position) {
        StickerPack pack = stickerPacks.get(position);
        if (pack != null) {
            // The fields are crossed over by design: packName gets the package, appFolderName gets
            // the numeric id, and packId gets the display name. openStickerPack and
            // fetchStickers rely on this mapping.
            AppConstants.packName = pack.getPackage();
            AppConstants.appFolderName = String.valueOf(pack.getId());
            AppConstants.packId = pack.getName();
            openStickerPack();
        }
    }

    /**
     * Sets up the screen in a fixed order: views and helpers, open_type, the pack fetch, the
     * notification channel, the topic subscription, the grid, the back button, then the banner.
     * Everything runs inside one try, so an exception is sent to Crashlytics and the remaining
     * steps are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_sticker_store);
            context = StickerStoreActivity.this;
            analytics = FirebaseAnalytics.getInstance(this);
            networkHelper = new NetworkChecker(StickerStoreActivity.this);
            noPhotoText = findViewById(R.id.txtNoPhoto);
            subtitleText = findViewById(R.id.txtSubtitle);

            final Intent intent = getIntent();
            if (intent.getExtras() != null) {
                // Bundle.getInt returns 0 when the key is absent, so only an explicit 1 switches
                // to the store subtitle and the flagged pack list.
                openType = intent.getExtras().getInt("open_type");
                if (openType == 1) {
                    subtitleText.setText(getString(R.string.title_sticker_store_subtitle));
                }
            }

            // Offline, no dialog or request is made, and the grid shows only what the local store
            // already holds.
            if (networkHelper.isConnected()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The user cannot cancel the dialog; it closes from fetchStickerPacks' listeners
                // or from onDestroy.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Volley delivers responses on the main thread, so the callback cannot run before
                // onCreate returns, and the adapter built by setupRecyclerView below already
                // exists when reloadStickerPacks needs it.
                fetchStickerPacks(getPackageName());
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();
            }

            // Notification channels exist only from API 26. The channel id must match the one
            // CalrorenAppNotifications builds its notifications with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "CalrorenAppNotifications";
                NotificationChannel channel = new NotificationChannel(
                        CHANNEL_ID,
                        "CalrorenAppNotifications",
                        NotificationManager.IMPORTANCE_DEFAULT);

                NotificationManager manager = getSystemService(NotificationManager.class);
                // Creating a channel whose id already exists does not add a second one, so
                // repeating this on each onCreate leaves a single channel.
                manager.createNotificationChannel(channel);
            }

            // Subscribes this device to the FCM topic ta_sticker_pack so that messages sent to
            // that topic reach it; nothing depends on the completion result.
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("ta_sticker_pack")
                    .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                            task.isSuccessful();
                        }
                    });

            setupRecyclerView();

            // The back button and onBackPressed both return RESULT_OK with an empty intent, so the
            // caller sees the same result either way.
            findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    StickerStoreActivity.this.finish();
                }
            });

            LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.llAds);
            // stickerPacks here is the list read in setupRecyclerView, before the fetch can
            // answer, so on a first run with an empty store no banner is requested.
            if (stickerPacks != null && stickerPacks.size() > 0) {
                if (networkHelper.isConnected()) {
                    // The banner methods read Global.settings without their own null check, so ads
                    // are skipped while it is null.
                    if (Global.settings != null) {
                        showBannerAd(bannerContainer);
                    }
                } else {
                    // Offline with packs present, the banner wrapper is hidden instead of being
                    // left empty.
                    LinearLayout adContainer = findViewById(R.id.llShowBanner);
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner; for example,
     * 1080 px at density 3.0 gives 360 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Fixed 320x50 banner used by the retry path. Each failure increments adFailCount and moves
     * to rotateBannerAd, which stops once the retry limit is reached.
     */
    public void loadAdMobBanner(LinearLayout bannerContainer) {
        // Clearing first removes any banner from either network, so the container holds at most
        // the one being loaded.
        bannerContainer.removeAllViews();
        adMobView = new com.google.android.gms.ads.AdView(StickerStoreActivity.this);
        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(320, 50);

        adMobView.setAdSize(adSize);
        adMobView.setAdUnitId(adMobBannerId);
        bannerContainer.addView(adMobView);

        com.google.android.gms.ads.AdRequest adRequest = null;
        // For non-personalized ads, the bundle from Global.createAdRequestBundle is attached as
        // AdMob network extras; otherwise a plain request is built.
        if (Global.nonPersonalizedAds) {
            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
            adRequest = builder.build();

        } else {
            adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
        }
        adMobView.loadAd(adRequest);
        adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            // In this retry path every failure counts toward the limit and goes back to
            // rotateBannerAd.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adFailCount++;
                rotateBannerAd(bannerContainer);
            }

            @Override
            public void onAdClicked() {
            }


            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Loads an AdMob banner sized to the screen width by getAdSize; showBannerAd uses this
     * version, while rotateBannerAd uses the fixed 320x50 one.
     */
    public void loadAdMobBannerSized(LinearLayout bannerContainer) {
        bannerContainer.removeAllViews();
        adMobView = new com.google.android.gms.ads.AdView(StickerStoreActivity.this);
        com.google.android.gms.ads.AdSize adSize = getAdSize();

        adMobView.setAdSize(adSize);
        adMobView.setAdUnitId(adMobBannerId);
        bannerContainer.addView(adMobView);

        com.google.android.gms.ads.AdRequest adRequest = null;
        if (Global.nonPersonalizedAds) {
            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
            adRequest = builder.build();

        } else {
            adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
        }
        adMobView.loadAd(adRequest);
        adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Error code 3 (no fill) moves to the counted rotateBannerAd path. Any other error
                // counts too and goes back to showBannerAd, which checks the same limit.
                if (errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
                    rotateBannerAd(bannerContainer);
                } else {
                    adFailCount++;
                    showBannerAd(bannerContainer);
                }
            }

            @Override
            public void onAdClicked() {
            }


            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Loads a Facebook banner with height 90 or 50 depending on Global.useLargeBanner. Any error
     * counts toward the limit and calls showBannerAd, even when this load was started from
     * rotateBannerAd.
     */
    public void loadFacebookBanner(LinearLayout bannerContainer) {
        bannerContainer.removeAllViews();
        if (Global.useLargeBanner) {
            fbAdView = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_90);
        } else {
            fbAdView = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_50);
        }
        // Add the ad view to your activity layout
        bannerContainer.addView(fbAdView);
        // Request an ad
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adFailCount++;
                showBannerAd(bannerContainer);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener takes effect only through this load config; loadAd then starts the request.
        AdView.AdViewLoadConfig loadAdConfig = fbAdView.buildLoadAdConfig()
                .withAdListener(listener)
                .build();
        fbAdView.loadAd(loadAdConfig);
    }

    /**
     * Re-reads the packs from the store after fetchStickerPacks has inserted new ones, then has
     * the adapter redraw and updates the empty-list text.
     */
    private void reloadStickerPacks() {
        if (stickerPacks != null) {
            // Clearing empties the old list object for anything still holding it through the
            // public static field, before the field is pointed at the new list.
            stickerPacks.clear();
        } else {
            stickerPacks = new ArrayList<StickerPack>();
        }
        // Uses the same openType flag as setupRecyclerView, so the reloaded list keeps the same
        // filter.
        stickerPacks = Global.localStore.getStickerPacks((openType == 1));
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
            // Only a null result counts as empty here.
            if (stickerPacks == null) {
                noPhotoText.setVisibility(View.VISIBLE);
            } else {
                noPhotoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves the tapped pack's folder, logs the choice, and either downloads stickers or goes
     * straight to showAddedToast. For example, a folder with 4 .png and 2 .webp files counts 6,
     * which is under 10, so stickers are fetched when online.
     */
    private void openStickerPack() {
        try {
            stickerDirPath = Global.stickerDir + "/." + AppConstants.appFolderName;
            File stickerDir = new File(stickerDirPath);

            // If the folder still does not exist after mkdirs, exists() below is false,
            // stickerFiles stays null and the code goes to showAddedToast without a download.
            if (!stickerDir.isDirectory()) {
                stickerDir.mkdirs();
            }

            File[] stickerFiles = null;
            if (stickerDir.exists()) {
                stickerFiles = stickerDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // The suffix match is case-sensitive, so only lowercase .png and .webp
                        // names are counted.
                        return name.endsWith(".png") || name.endsWith(".webp");
                    }
                });
            }
            Bundle bundle = new Bundle();
            // Because of the crossed mapping in onPackClick, stickerPkgName carries the display
            // name, stickerPkgId the numeric id and stickerPkg the package.
            bundle.putString("stickerPkgName", AppConstants.packId);
            bundle.putString("stickerPkgId", AppConstants.appFolderName);
            bundle.putString("stickerPkg", AppConstants.packName);
            bundle.putString("type", "Store Visit");
            analytics.logEvent("selected_type", bundle);

            // A folder with 10 or more images skips the download and is treated as complete.
            if ((stickerFiles != null) && (stickerFiles.length < 10)) { //if sticker count less than 10 then download
                if (networkHelper.isConnected()) {
                    progressDialog = new ProgressDialog(StickerStoreActivity.this);
                    progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // This dialog stays up until one of fetchStickers' listeners dismisses it or
                    // the activity is destroyed.
                    fetchStickers();
                } else {
                    // Offline, showAddedToast shows the no-internet message and leaves the pack
                    // unmarked.
                    showAddedToast();
                }
            } else {
                showAddedToast();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sets the result before super.onBackPressed finishes the activity, so the caller receives
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        final Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    /**
     * Marks the pack named by AppConstants.appFolderName as added only when connected; offline it
     * swaps the message for no_internet_error. It runs both after a download and when the folder
     * already holds enough images.
     */
    private void showAddedToast() {
        String stickerMsg = "Sticker Pack Added";
        if (networkHelper.isConnected()) {
            Global.localStore.setPackAdded(AppConstants.appFolderName);
        } else {
            stickerMsg = getResources().getString(R.string.no_internet_error);
        }
        Toast.makeText(context, stickerMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * POSTs the pack's package and AppConstants.thumbnailSize to Global.stickerFrameUrl. On
     * success 1 with items, each sticker is inserted under the numeric pack id and the pack is
     * marked added; success 0 shows the server's msg, and other values, an empty result or bad
     * JSON only close the dialog.
     */
    public void fetchStickers() {
        try {
            // The request is a POST, and getParams() supplies the form
            // parameters. The response is read from "success", "result" and "msg".
            com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST,
                    Global.stickerFrameUrl,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JsonReader jsonReader = new JsonReader();
                            jsonReader.setData(response);

                            try {
                                stickerItems = new ArrayList<StickerItem>();
                                JSONObject imageResp = new JSONObject(jsonReader.getData());
                                String resMsg;
                                // getInt throws JSONException when success is absent or not a
                                // number; the catch below then closes the dialog.
                                int success = imageResp.getInt("success");
                                if (success == 1) {
                                    JSONArray jsonArray = imageResp.getJSONArray("result");
                                    // If success is 1 but the result is empty, the dialog is only
                                    // dismissed, as for any other success value.
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // appFolderName must hold a numeric pack id, as set in
                                            // onPackClick. Otherwise Integer.valueOf throws,
                                            // and that exception is not caught by the
                                            // JSONException handler.
                                            Global.localStore.insertSticker(jsonObject, Integer.valueOf(AppConstants.appFolderName));
                                        }

                                        // Dismissal is skipped once the activity is finishing, and
                                        // onDestroy closes the dialog instead.
                                        if (!isFinishing() && progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        // Runs after all inserts, so the pack is marked added only
                                        // once every returned sticker has gone through
                                        // insertSticker.
                                        showAddedToast();
                                    } else if (!isFinishing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } else if (success == 0) {
                                    if (!isFinishing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // The dialog is closed before msg is read, so a reply lacking
                                    // msg still closes it; the JSONException then skips the toast.
                                    resMsg = imageResp.getString("msg");
                                    Toast.makeText(StickerStoreActivity.this, resMsg, Toast.LENGTH_SHORT).show();
                                } else if (!isFinishing() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                if (!isFinishing() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            if (!isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // tot_sticker takes AppConstants.thumbnailSize, and sticker_package takes
                    // packName, which onPackClick filled with the pack's package.
                    params.put("tot_sticker", AppConstants.thumbnailSize);
                    params.put("sticker_package", AppConstants.packName);
                    params.put("app_package", getPackageName());
                    return params;
                }
            };

            // The queue is created on first use and shared with fetchStickerPacks; offline, the
            // request is built but never queued.
            if (networkHelper.isConnected()) {
                if (requestQueue == null)
                    requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
                requestQueue.add(stringRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * appPackage is sent as app_package. On success, each pack is inserted and the list is reloaded from
     * the database.
     */
    public void fetchStickerPacks(final String appPackage) {
        try {
            com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST,
                    Global.stickerPackUrl,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JsonReader jsonReader = new JsonReader();
                            jsonReader.setData(response);

                            try {
                                JSONObject imageResp = new JSONObject(jsonReader.getData());
                                String resMsg;
                                int success = imageResp.getInt("success");
                                if (success == 1) {
                                    JSONArray jsonArray = imageResp.getJSONArray("result");
                                    // If success is 1 but the result is empty, the dialog is only
                                    // dismissed, as for any other success value.
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Each pack object goes to the store as is; the grid
                                            // shows the new packs only after reloadStickerPacks
                                            // re-reads the store.
                                            Global.localStore.insertStickerPack(jsonObject);
                                        }
                                        if (!isFinishing() && progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        // Runs only when at least one pack was returned; an empty
                                        // result leaves the current grid as it is.
                                        reloadStickerPacks();
                                    } else if (!isFinishing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } else if (success == 0) {
                                    if (!isFinishing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    resMsg = imageResp.getString("msg");
                                    Toast.makeText(context, resMsg, Toast.LENGTH_SHORT).show();
                                } else if (!isFinishing() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException ex) {
                                if (!isFinishing() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ex.printStackTrace();
                            } catch (Exception e) {
                                if (!isFinishing() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            if (!isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("app_package", appPackage);
                    return params;
                }
            };

            if (networkHelper.isConnected()) {
                if (requestQueue == null)
                    requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
                requestQueue.add(stringRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Shared by both networks and both retry paths. Failed loads add 1, except an AdMob no-fill in
     * loadAdMobBannerSized, which goes to rotateBannerAd first. Reaching
     * Global.settings.getBannerRetryLimit() resets the count to 0 and stops, and successful loads
     * do not reset it. With a limit of 3, the call after the third failure sees 3, resets and
     * loads nothing.
     */
    private int adFailCount = 0;

    /**
     * Retry path after a banner failure. Once adFailCount reaches the limit it resets to 0 and
     * stops. Otherwise it loads the current network and flips bannerAdState between 1 and 2 when
     * the other network is enabled.
     */
    public void rotateBannerAd(LinearLayout bannerContainer) {
        try {
            if (networkHelper.isConnected()) {
                // Here the limit is checked only while connected, whereas showBannerAd checks it
                // before looking at the network.
                if (adFailCount >= Global.settings.getBannerRetryLimit()) {
                    adFailCount = 0;
                } else {
                    String strMsg = "";
                    // If the state is 1 but AdMob banners are off, neither branch matches, because
                    // the second one needs state 2; nothing loads and the state stays 1.
                    if (Global.getDataManager().bannerAdState == 1 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) {
                        strMsg = getResources().getString(R.string.admob_banner) + logTag;
                        adMobBannerId = AdIdHelper.getAdUnitId(strMsg);

                        // An empty id skips the load, but the state below still flips for the next
                        // call.
                        if (!"".equals(adMobBannerId)) {
                            loadAdMobBanner(bannerContainer);
                        }
                        // switch to the Facebook banner next time when it is available
                        Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) ? 2 : Global.getDataManager().bannerAdState;
                    } else if (Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) {
                        strMsg = getResources().getString(R.string.fb_banner) + logTag;
                        fbBannerId = AdIdHelper.getAdUnitId(strMsg);

                        if (!"".equals(fbBannerId)) {
                            loadFacebookBanner(bannerContainer);
                        }
                        // switch to the AdMob banner next time when it is available
                        Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) ? 1 : Global.getDataManager().bannerAdState;
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions here, such as those from a null Global.settings, are only printed and are
            // not sent to Crashlytics.
            ex.printStackTrace();
        }
    }

    /**
     * Same alternation and retry counter as rotateBannerAd, and AdMob uses the adaptive size.
     */
    public void showBannerAd(LinearLayout bannerContainer) {
        try {
            // Failures reaching the limit end the retries here too, as in rotateBannerAd.
            if (adFailCount >= Global.settings.getBannerRetryLimit()) {
                // Resetting to 0 before returning means a later call starts a fresh round of
                // retries.
                adFailCount = 0;
                return;
            }
            // Offline, nothing loads and the state is left as it was.
            if (networkHelper.isConnected()) {
                String strMsg = "";
                // With both networks on, state 1 loads AdMob and becomes 2; if that load fails
                // with an error other than no-fill, the next call loads Facebook and sets the
                // state back to 1.
                if (Global.getDataManager().bannerAdState == 1 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) {
                    strMsg = getResources().getString(R.string.admob_banner) + logTag;
                    adMobBannerId = AdIdHelper.getAdUnitId(strMsg);

                    if (!"".equals(adMobBannerId)) {
                        loadAdMobBannerSized(bannerContainer);
                    }

                    // Stays 1 when Facebook banners are disabled, so AdMob is tried again on the
                    // next call.
                    Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) ? 2 : Global.getDataManager().bannerAdState;
                } else if (Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) {
                    strMsg = getResources().getString(R.string.fb_banner) + logTag;
                    fbBannerId = AdIdHelper.getAdUnitId(strMsg);

                    if (!"".equals(fbBannerId)) {
                        loadFacebookBanner(bannerContainer);
                    }
                    // Likewise stays 2 when AdMob banners are disabled, so Facebook is tried
                    // again.
                    Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) ? 1 : Global.getDataManager().bannerAdState;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Destroys both current banners and closes any progress dialog still showing from an
     * unfinished fetch before the window goes away.
     */
    @Override
    public void onDestroy() {
        // Destroy an AdView before activity destruction.
        if (adMobView != null) {
            adMobView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
            fbAdView = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause the ad view before activity pause and resume it on activity resume.
        if (adMobView != null) {
            adMobView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume the ad view.
        if (adMobView != null) {
            adMobView.resume();
        }
        super.onResume();
    }
}
