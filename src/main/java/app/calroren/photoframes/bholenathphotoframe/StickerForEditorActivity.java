/*
 * Lets the user pick a sticker for the editor. Installed sticker packs come from Global.localStore
 * into a horizontal list, the chosen pack's stickers fill a three-column grid, and tapping one
 * returns its file path to the caller with RESULT_OK. AppConstants holds the current pack's name,
 * id and sticker count, and loadStickerPacks or onCategoryClick set them before the sticker list
 * is read, because fetching, showing and picking stickers all read them back. The floating button
 * posts a Volley request for more stickers of the current pack, stores the answer and redraws the
 * grid. A banner rotates between AdMob and Facebook through Global.getDataManager().bannerAdState,
 * and failed loads are retried until adFailCount reaches the configured limit.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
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
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import helper.AdIdHelper;
import helper.JsonReader;
import helper.NetworkChecker;
import helper.StickerItem;
import helper.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerForEditorActivity extends Activity implements StickerImageAdapter.OnItemClickListener, EmojiCategoryAdapter.OnCategoryClickListener {

    Context context;
    /**
     * The stickers of the selected pack as read from the local store. The same list is handed to
     * StickerImageAdapter, so onItemClick can use a grid position as an index into it.
     */
    ArrayList<StickerItem> stickers = null;
    /**
     * Static, so it keeps the last chosen pack's folder. It is built as Global.stickerDir + "/." +
     * pack id; for example, pack id 7 gives <stickerDir>/.7.
     */
    public static String stickersDirPath;
    /**
     * Shown while a sticker fetch runs; the response and error handlers in fetchStickers dismiss
     * it unless the activity is finishing.
     */
    ProgressDialog progressDialog;

    FloatingActionButton getNewStickersButton;

    private RecyclerView packsRecycler;
    /**
     * Cell size passed to both adapters: screen width divided by 3.5 and truncated, so a
     * 1080-pixel-wide screen gives 308.
     */
    int stickerWidth;
    private RecyclerView stickersRecycler;

    TextView noPhotoText;

    /**
     * Request queue for our API requests.
     */
    RequestQueue requestQueue;

    /**
     * Size of the list before a fetch; showStickers subtracts it from the reloaded size to report
     * how many stickers were added.
     */
    int previousStickerCount;

    EmojiCategoryAdapter stickerPackAdapter;
    /**
     * Static and public; onCategoryClick uses the tapped position as an index into it.
     */
    public static ArrayList<StickerPack> stickerPacks;

    StickerImageAdapter stickerAdapter;

    NetworkChecker networkChecker = null;

    /**
     * Appended to the ad resource string to form the key passed to AdIdHelper.getAdUnitId, which
     * makes the key specific to this screen.
     */
    String activityName = "StickerForEditorActivity";
    private com.google.android.gms.ads.AdView admobBanner = null;
    private AdView fbBanner = null;
    /**
     * Both ids are filled by showNextAd or showBannerAd just before a load method reads them.
     */
    String admobBannerId;
    String fbBannerId;

    /**
     * Counts failed banner loads that go through the fixed-size AdMob and Facebook paths.
     * showNextAd resets it to 0 once it reaches getBannerRetryLimit.
     */
    int adFailCount = 0;

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_for_editor);
        context = this;
        networkChecker = new NetworkChecker(this);
        analytics = FirebaseAnalytics.getInstance(context);

        // Needs AppConstants.screenWidth, which QuickSplashActivity's LoadTask fills. It is
        // computed here so the pack adapter built in loadStickerPacks has a width.
        stickerWidth = (int) ((double) AppConstants.screenWidth / 3.5);

        packsRecycler = (RecyclerView) findViewById(R.id.rvStickerPacks);
        stickersRecycler = (RecyclerView) findViewById(R.id.rvStickers);
        noPhotoText = (TextView) findViewById(R.id.txtNoPhoto);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getNewStickersButton = findViewById(R.id.getNew_Stickers);
        // Visible at first; showStickers and onCategoryClick hide it once the local store holds
        // the pack's full sticker count.
        getNewStickersButton.show();

        getNewStickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    logAndFetchStickers();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        LinearLayout adsContainer = this.findViewById(R.id.llAds);

        // Banners are tried only when online and only once ad settings exist. Online with no
        // settings, the area stays but nothing loads; offline, the whole banner block is set to
        // GONE.
        if (networkChecker.isConnected()) {
            if (Global.settings != null) {
                showBannerAd(adsContainer);
            }
        } else {
            LinearLayout showBannerAdLayout = this.findViewById(R.id.llShowBanner);
            showBannerAdLayout.setVisibility(View.GONE);
        }

        stickersRecycler.setHasFixedSize(true);
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());

        // Three cells of screenWidth / 3.5 fill about 86% of the screen width, leaving the rest as
        // spacing.
        stickersRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));


        this.findViewById(R.id.btn_sticker_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StickerForEditorActivity.this, StickerStoreActivity.class);
                // Request code 9 is matched in onActivityResult, which reloads the packs when the
                // store screen returns RESULT_OK.
                startActivityForResult(intent, 9);
            }
        });

        // Runs last, so the recycler views, the text view and the Get New button already exist
        // when it uses them.
        loadStickerPacks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                try {
                    // Reloading selects the first pack again, because loadStickerPacks sets
                    // AppConstants from index 0.
                    loadStickerPacks();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the current pack's stickers from the store, using AppConstants.appFolderName parsed as
     * an int, then replaces the grid adapter and shows or hides the Get New button. With
     * fromFetchCall, it also reports the change against previousStickerCount.
     */
    private void showStickers(boolean fromFetchCall) {

        stickers = Global.localStore.getStickers(Integer.valueOf(AppConstants.appFolderName));

        if (fromFetchCall && stickers != null) {
            // Example: 12 stickers before a fetch and 20 after gives 8, shown as "8 " plus
            // R.string.sticker_added; a difference of 0 shows R.string.sticker_remain instead.
            int addedCount = stickers.size() - previousStickerCount;
            Toast toast;
            if (addedCount == 0) {
                toast = Toast.makeText(context, getResources().getString(R.string.sticker_remain), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(context, addedCount + " " + getResources().getString(R.string.sticker_added), Toast.LENGTH_SHORT);
            }
            toast.show();
        }
        stickerWidth = (int) ((double) AppConstants.screenWidth / 3.5);

        stickerAdapter = new StickerImageAdapter(stickers, context, stickerWidth, this::onItemClick);
        stickersRecycler.setAdapter(stickerAdapter);

        // The button hides only when the local count equals the pack's total; a null list keeps it
        // visible.
        if (stickers != null && AppConstants.stickerCount == stickers.size()) {
            getNewStickersButton.hide();
        } else {
            getNewStickersButton.show();
        }
    }

    /**
     * Makes sure the pack folder exists and logs the pack to analytics. When online, it then shows
     * a progress dialog and starts fetchStickers; offline, it only shows a toast.
     */
    private void logAndFetchStickers() {
        try {
            // Null until loadStickerPacks or onCategoryClick has set it, in which case no folder
            // is made.
            if (stickersDirPath != null) {
                File myFolder = new File(stickersDirPath);
                // have the object build the directory structure, if needed.
                if (!myFolder.isDirectory()) {
                    myFolder.mkdirs();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("stickerPkgName", AppConstants.packId);
            bundle.putString("stickerPkgId", AppConstants.appFolderName);
            bundle.putString("stickerPkg", AppConstants.packName);

            analytics.logEvent("selected_type", bundle);

            //check internet
            if (networkChecker.isConnected()) {

                progressDialog = new ProgressDialog(this.context);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so the user waits until one of the Volley callbacks in
                // fetchStickers dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                fetchStickers();
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Turns the screen width from pixels into dp and asks AdMob for an anchored adaptive banner of
     * that width in the current orientation. For example, 1080 px at density 2.75 gives 392 after
     * truncation.
     */
    private com.google.android.gms.ads.AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // full screen width in dp
        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Puts the chosen sticker's full path in the imgPath extra, sets RESULT_OK and closes. The
     * path is also kept in AppConstants.stickerPath.
     */
    @Override
    public void onItemClick(int position) {
        StickerItem sticker = stickers.get(position);
        if (sticker != null) {
            // For example, pack 7 and file name a.png give <stickerDir>/.7/a.png.
            AppConstants.stickerPath = stickersDirPath + "/" + sticker.getFileName();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("imgPath", AppConstants.stickerPath);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Makes the tapped pack current. AppConstants and stickersDirPath are updated first, because
     * the sticker lookup below and later fetches and picks read them; then the grid is rebuilt
     * without any toast.
     */
    @Override
    public void onCategoryClick(int position) {
        StickerPack stickerPack = stickerPacks.get(position);
        if (stickerPack != null) {
            AppConstants.packName = stickerPack.getPackage();
            AppConstants.appFolderName = String.valueOf(stickerPack.getId());
            AppConstants.stickerCount = stickerPack.getStickerCount();

            stickersDirPath = Global.stickerDir + "/." + AppConstants.appFolderName;
            // The id string set just above is parsed back to the pack's numeric id for the store
            // lookup.
            stickers = Global.localStore.getStickers(Integer.valueOf(AppConstants.appFolderName));
            stickerAdapter = new StickerImageAdapter(stickers, context, stickerWidth, this::onItemClick);
            stickersRecycler.setAdapter(stickerAdapter);

            if (stickers != null && AppConstants.stickerCount == stickers.size()) {
                getNewStickersButton.hide();
            } else {
                getNewStickersButton.show();
            }
        }
    }

    /**
     * Fixed 320x50 AdMob banner, called only from showNextAd. Every load failure adds one to
     * adFailCount and goes back through showNextAd, which by then may have switched to Facebook.
     */
    public void loadAdmobBanner(final LinearLayout bannerAdLayout) {
        // Clears the previous banner view, so the container holds only the new ad.
        bannerAdLayout.removeAllViews();
        admobBanner = new com.google.android.gms.ads.AdView(this);
        int adWidth = 320;

        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(adWidth, 50);
        admobBanner.setAdSize(adSize);
        admobBanner.setAdUnitId(admobBannerId);

        bannerAdLayout.addView(admobBanner);

        AdRequest.Builder adRequestBuilder;
        // For non-personalized ads, the bundle from Global.createAdRequestBundle is attached as
        // AdMobAdapter extras; otherwise a plain request is built.
        if (Global.nonPersonalizedAds) {
            adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
        } else {
            adRequestBuilder = new AdRequest.Builder();
        }
        AdRequest adRequest = adRequestBuilder.build();
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adFailCount = adFailCount + 1;
                showNextAd(bannerAdLayout);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });

    }

    /**
     * Adaptive-width AdMob banner, called from showBannerAd, with its size from buildAdSize.
     */
    public void loadAdmobBannerAdaptive(LinearLayout bannerAdLayout) {
        bannerAdLayout.removeAllViews();
        admobBanner = new com.google.android.gms.ads.AdView(context);
        com.google.android.gms.ads.AdSize adSize = buildAdSize();
        admobBanner.setAdSize(adSize);
        admobBanner.setAdUnitId(admobBannerId);

        bannerAdLayout.addView(admobBanner);

        AdRequest.Builder adRequestBuilder;
        if (Global.nonPersonalizedAds) {
            adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
        } else {
            adRequestBuilder = new AdRequest.Builder();
        }
        AdRequest adRequest = adRequestBuilder.build();
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A no-fill answer goes to showNextAd without counting a failure. Any other error
                // counts one and goes back through showBannerAd. Because showBannerAd has already
                // set bannerAdState to 2 when Facebook banners are enabled, that retry loads
                // Facebook; otherwise it loads this adaptive banner again.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    showNextAd(bannerAdLayout);
                } else {
                    adFailCount = adFailCount + 1;
                    showBannerAd(bannerAdLayout);
                }
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });

    }

    /**
     * Facebook banner with height 90 when Global.useLargeBanner is set by the splash screen from
     * the tablet flag, and 50 otherwise.
     */
    public void loadFacebookBanner(LinearLayout bannerAdLayout) {
        bannerAdLayout.removeAllViews();
        //create ad and load
        if (Global.useLargeBanner) {
            fbBanner = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_90);
        } else {
            fbBanner = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_50);
        }

        bannerAdLayout.addView(fbBanner);

        com.facebook.ads.AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                adFailCount = adFailCount + 1;
                // Every error counts a failure and retries through showBannerAd, even when this
                // load was started by showNextAd. bannerAdState has already been set to 1 if AdMob
                // banners are enabled, so the retry tries the adaptive AdMob banner.
                showBannerAd(bannerAdLayout);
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

        // Request an ad
        AdView.AdViewLoadConfig loadAdConfig = fbBanner.buildLoadAdConfig()
                .withAdListener(listener)
                .build();

        fbBanner.loadAd(loadAdConfig);
    }

    /**
     * Posts the current pack name, AppConstants.thumbnailSize and the app package to
     * Global.stickerFrameUrl. The JSON reply is read for success, then result or msg. The request
     * queue is created on first use and reused.
     */
    public void fetchStickers() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.stickerFrameUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JsonReader jsonReader = new JsonReader();
                            jsonReader.setData(response);
                            try {
                                // The old size has to be captured before the list is replaced.
                                // showStickers then reloads the list from the local store. The
                                // shown list stays as it is when nothing new arrives.
                                if (stickers != null) {
                                    previousStickerCount = stickers.size();
                                }
                                JSONObject json = new JSONObject(jsonReader.getData());
                                int success = json.getInt("success");
                                // With success 1 and a non-empty result, each sticker is inserted
                                // under the current pack id and the list is rebuilt. An empty
                                // result, like any other success value, only closes the dialog.
                                // With success 0, the server's msg is shown.
                                if (success == 1) {

                                    JSONArray jsonArray = json.getJSONArray("result");
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject sticker = jsonArray.getJSONObject(i);
                                            // Each JSON object goes to the local store as
                                            // received, together with the numeric pack id, so
                                            // showStickers reads it back under the same pack.
                                            Global.localStore.insertSticker(sticker, Integer.valueOf(AppConstants.appFolderName));
                                        }
                                        if (!isFinishing() && progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        // This empty list does not last: showStickers replaces it
                                        // at once with a fresh read from the store.
                                        stickers = new ArrayList<>();
                                        showStickers(true);
                                    } else if (!isFinishing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } else if (success == 0) {
                                    if (!isFinishing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    String msg = json.getString("msg");
                                    // The server's msg text is shown as is.
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only closes the dialog; no message is shown.
                    if (!isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The server identifies the pack by name. tot_sticker carries
                    // AppConstants.thumbnailSize.
                    Map<String, String> postParam = new HashMap<>();
                    postParam.put("tot_sticker", AppConstants.thumbnailSize);
                    postParam.put("sticker_package", AppConstants.packName);
                    postParam.put("app_package", getPackageName());
                    return postParam;
                }
            };
            // The connection is checked again here. The queue is created only for the first
            // request sent and is stopped in onDestroy.
            if (networkChecker.isConnected()) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads the installed packs, puts them in the horizontal list and selects the first, which
     * sets AppConstants and stickersDirPath and fills the grid. With no packs, the Get New button
     * is hidden, and the no-photo text is shown only when the store returned null.
     */
    void loadStickerPacks() {

        stickerPacks = new ArrayList<>();
        if (Global.localStore != null) {
            stickerPacks = Global.localStore.getStickerPacks(true);
        }

        if (stickerPacks == null) {
            stickerPacks = new ArrayList<>();
            if (noPhotoText != null) {
                noPhotoText.setVisibility(View.VISIBLE);
                getNewStickersButton.hide();
            }
        }

        // A new pack adapter and layout manager replace the old ones on each reload, for example
        // after returning from the sticker store.
        stickerPackAdapter = new EmojiCategoryAdapter(context, stickerWidth, 0, this::onCategoryClick);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        packsRecycler.setLayoutManager(mLinearLayoutManager);

        packsRecycler.setAdapter(stickerPackAdapter);

        if (stickerPacks != null && stickerPacks.size() > 0) {
            AppConstants.packName = stickerPacks.get(0).getPackage();
            AppConstants.appFolderName = String.valueOf(stickerPacks.get(0).getId());
            AppConstants.stickerCount = stickerPacks.get(0).getStickerCount();
            stickersDirPath = Global.stickerDir + "/." + AppConstants.appFolderName;

            // Hidden again in case an earlier load with no packs made it visible.
            noPhotoText.setVisibility(View.GONE);
            showStickers(false);

        } else {
            getNewStickersButton.hide();
        }
    }

    /**
     * Once getBannerRetryLimit failures have been reached, the count is reset and nothing is loaded.
     * Otherwise the current provider loads, and the next provider becomes 2 after 1 only if
     * Facebook banners are enabled, or 1 after 2 only if AdMob banners are enabled. When the
     * current provider is disabled, it neither loads nor switches.
     */
    public void showNextAd(final LinearLayout bannerAdLayout) {
        try {
            if (networkChecker.isConnected()) {
                // Example with a limit of 3: the third counted failure resets the count to 0 and
                // this call loads nothing, so a later call starts counting from 0.
                if (adFailCount >= Global.settings.getBannerRetryLimit()) {
                    adFailCount = 0;
                } else {
                    // bannerAdState lives in Global.getDataManager(), not in this activity, so a
                    // new instance of this screen continues from the last provider used.
                    if (Global.getDataManager().bannerAdState == 1) {
                        if (Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) {
                            admobBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner) + activityName);
                            if (admobBannerId != "") {
                                loadAdmobBanner(bannerAdLayout);
                            }
                            // The state switches as soon as the load starts, before its result is
                            // known: with Facebook banners on, 1 becomes 2; with them off, it
                            // stays 1.
                            Global.getDataManager().bannerAdState = Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled() ? 2 : 1;
                        }
                    } else if (Global.getDataManager().bannerAdState == 2) {
                        if (Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) {
                            //create ad and load
                            fbBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner) + activityName);
                            if (fbBannerId != "") {
                                loadFacebookBanner(bannerAdLayout);
                            }

                            // As in the AdMob case: 2 becomes 1 only when AdMob banners are
                            // enabled, otherwise it stays 2.
                            Global.getDataManager().bannerAdState = Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled() ? 1 : 2;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same provider rotation and retry limit as showNextAd, but with the adaptive AdMob
     * size.
     */
    public void showBannerAd(final LinearLayout bannerAdLayout) {
        try {
            // Failures reaching the limit end the retries here too, as in showNextAd.
            if (adFailCount >= Global.settings.getBannerRetryLimit()) {
                adFailCount = 0;
                return;
            }
            // Unlike showNextAd, the limit is checked before the connection, and the AdMob branch
            // loads the adaptive banner.
            if (networkChecker.isConnected()) {
                if (Global.getDataManager().bannerAdState == 1) {
                    if (Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) {
                        admobBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner) + activityName);
                        if (admobBannerId != "") {
                            loadAdmobBannerAdaptive(bannerAdLayout);
                        }
                        Global.getDataManager().bannerAdState = Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled() ? 2 : 1;
                    }
                } else if (Global.getDataManager().bannerAdState == 2) {
                    if (Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) {
                        //create ad and load
                        fbBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner) + activityName);
                        if (fbBannerId != "") {
                            loadFacebookBanner(bannerAdLayout);
                        }

                        Global.getDataManager().bannerAdState = Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled() ? 1 : 2;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        // Releases both banner views and stops the Volley queue, so ad and fetch work is shut down
        // along with the activity.
        if (admobBanner != null) {
            admobBanner.destroy();
        }

        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused here and resumed in onResume; the Facebook view gets no
        // pause or resume call.
        if (admobBanner != null) {
            admobBanner.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (admobBanner != null) {
            admobBanner.resume();
        }
        super.onResume();
    }
}
