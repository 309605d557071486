/*
 * Shows a three-column grid of frame images for the current category, reads them from
 * Global.localStore, and can fetch more from the server. onCreate loads the stored frame count and
 * list, fetches from the server at once when nothing is stored, builds the grid, creates the
 * storage folders, and starts the banner ads. fetchFrames shows a blocking progress dialog and
 * calls requestFramesFromServer, whose response inserts each frame into the local store and then
 * calls updateFrameList to reload the list and rebuild the adapter. Tapping a frame puts its file
 * name and encoded URL in AppConstants and opens PhotoBgEditorActivity. Banner ads switch between
 * AdMob and Facebook through bannerAdState in Global's data manager, and adFailureCount caps the
 * retries across showAdRotation and showAdFallback.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import helper.Frame;
import helper.FrameData;
import helper.JsonReader;
import helper.NetworkChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBgActivity extends Activity implements FramesAdapter.OnFrameClickListener {
    /**
     * Set in onCreate to the external storage directory plus the app_path string resource; static,
     * so other classes can read it once this activity has been created.
     */
    public static File appDirectory;
    /**
     * Hidden, dot-prefixed folder named after AppConstants.frameIndex under Global.backgroundDir.
     * onCreate assigns it before fetchFrames can use it.
     */
    public static String frameDirectory;
    /**
     * Total number of frames for this category, taken from FrameData. It is compared with
     * frames.size() to decide whether the get-new-frame button stays visible.
     */
    public static int frameCount;
    NetworkChecker networkChecker = null;
    /**
     * Stays null until the local store returns a list. The same list is given to FramesAdapter, so
     * the positions passed to onItemClick index into it directly.
     */
    ArrayList<Frame> frames = null;
    TextView emptyView;
    Context context;
    TextView titleView, subtitleView;
    FloatingActionButton getNewFrameButton;
    int itemWidth;
    /**
     * Size of the list just before a server response is stored. updateFrameList subtracts it from
     * the new size to report how many frames arrived; it stays 0 if no list existed yet.
     */
    int previousFrameCount;
    /**
     * Appended to the ad string resource value before the ad unit id is looked up.
     */
    String tag = "ChooseBgActivity";
    private RequestQueue requestQueue;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private com.google.android.gms.ads.AdView adMobBanner = null;
    private AdView fbBanner = null;
    /**
     * Shared by every banner listener and by both show methods. It is reset to 0 once it reaches
     * the settings' retry limit, so a later chain starts fresh.
     */
    int adFailureCount = 0;
    String fbBannerId, admobBannerId;
    /**
     * A new dialog is created on each fetch and dismissed only by the request's listeners.
     */
    ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_frames);

        // A fresh FrameData is used when the store is missing or returns null, so frameCount then
        // comes from that default object.
        FrameData frameData = new FrameData();
        if (Global.localStore != null) {
            frameData = Global.localStore.getFrameData(AppConstants.frameIndex);
        }
        if (frameData == null) {
            frameData = new FrameData();
        }
        frameCount = frameData.getFrameCount();

        emptyView = (TextView) findViewById(R.id.txtNoPhoto);
        context = this;
        if (frameCount > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        //Create app's directory for storing template locally
        frameDirectory = Global.backgroundDir + "/." + AppConstants.frameIndex;
        File f = new File(frameDirectory);
        if (!f.isDirectory()) {  //if app's directory for storing template not exist then create it
            f.mkdirs();
        }

        networkChecker = new NetworkChecker(context);
        analytics = FirebaseAnalytics.getInstance(context);

        //first check if frame list exist in db or not
        if (Global.localStore != null)
            frames = Global.localStore.getFrames(1, AppConstants.frameIndex);

        // With no stored list, a fetch starts at once. No adapter is set below in that case; the
        // grid is filled later by updateFrameList when the response arrives.
        if (frames == null) {
            fetchFrames();
        }

        getNewFrameButton = (FloatingActionButton) findViewById(R.id.getNew_frame);

        // Example: frameCount 30 with 18 stored frames shows the button; 30 with 30 hides it. A
        // null list always shows it, so the user can retry a fetch that failed.
        if (frames == null || frameCount != frames.size()) {
            getNewFrameButton.show(); //show new frame button when not all frames are in the list

            //Action when get new frame button clicked
            getNewFrameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Each click repeats the whole fetch. The button hides itself in
                        // updateFrameList once the list reaches frameCount.
                        fetchFrames(); //fetch new frames and update screen's list.
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            getNewFrameButton.hide();//hide the get new frame button when user have all frames
        }

        //set back button click listener to finish and close the current activity
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Calculate width for screen's item
        itemWidth = (int) (AppConstants.screenWidth / 2.9);

        //Initialize RecyclerView's component
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_frames);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Three columns. itemWidth, computed above as screenWidth / 2.9 (for example 1080 / 2.9 =
        // 372.4, truncated to 372 px), is passed to the adapter for sizing each item.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);

        recyclerView.setLayoutManager(mLayoutManager); // set LayoutManager to RecyclerView

        if (frames != null) {
            // The listener is this activity's onItemClick, so a tap comes back here with the
            // adapter position.
            adapter = new FramesAdapter(frames, context, itemWidth, this::onItemClick);
            recyclerView.setAdapter(adapter);
        }

        //Set texts for heading
        titleView = (TextView) findViewById(R.id.txtTitle);
        subtitleView = (TextView) findViewById(R.id.txtSubtitle);
        titleView.setText(AppConstants.categoryName);
        subtitleView.setText(getResources().getString(R.string.title_frame_subtitle));

        //Create app directory in phone storage if not created already
        appDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_path));
        boolean success;
        if (!appDirectory.exists()) {
            // mkdir creates only the last folder level. If it fails, mkdirs is tried, which also
            // creates any missing parent folders; its result is not checked.
            success = appDirectory.mkdir();
            if (!success) {
                appDirectory.mkdirs();
            }
        }

        //Create profile directory if not created already
        File profileDir = new File(Global.pictureDir);
        if (!profileDir.exists()) {
            profileDir.mkdirs();
        }

        //Show banner ad only when network is available, otherwise hide the banner area
        LinearLayout llAds = findViewById(R.id.llAds);
        // Ads start only when the device is connected and Global.settings has been loaded, because
        // the show methods read limits and flags from it. When offline, the whole banner area is
        // hidden.
        if (networkChecker.isConnected()) {
            if (Global.settings != null) {
                showAdFallback(llAds);
            }
        } else {
            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure the frame folder exists, in case it was removed since onCreate. Offline, only a
     * toast is shown. Online, a non-cancelable dialog blocks the screen until the response or
     * error listener in requestFramesFromServer dismisses it.
     */
    private void fetchFrames() {
        try {
            File f = new File(frameDirectory);
            if (!f.isDirectory()) {  //if app's directory for storing template not exist then create it
                f.mkdirs();
            }

            if (networkChecker.isConnected()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                this.requestFramesFromServer();
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Converts the screen width from pixels to dp by dividing by density, for example 1080 px /
     * 2.75 = 392 dp. It then asks for an anchored adaptive banner of that width for the current
     * orientation. Only loadAdMobBannerSized uses it.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the banner size for this width and return it for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Reloads the list from the store after inserts rather than using the response directly.
     * Example: 18 frames before and 24 after gives a toast of "6" followed by frames_added; a
     * difference of 0 uses frames_remain. The adapter is rebuilt even when the list is null.
     */
    private void updateFrameList() {
        frames = Global.localStore.getFrames(1, AppConstants.frameIndex);
        if (frames != null) {
            int framesAdded = frames.size() - previousFrameCount;
            if (framesAdded == 0) {
                Toast.makeText(this, framesAdded + getResources().getString(R.string.frames_remain), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, framesAdded + getResources().getString(R.string.frames_added), Toast.LENGTH_SHORT).show();
            }
        }
        adapter = new FramesAdapter(frames, this, itemWidth, this::onItemClick);
        recyclerView.setAdapter(adapter);

        // The button hides only when the stored list exactly matches the announced total.
        if (frames != null && frameCount == frames.size()) {
            getNewFrameButton.hide();
        }
    }

    /**
     * p is an adapter position in frames. The chosen frame's file name and encoded URL are put in
     * AppConstants for the editor screen to read, and a selection event is then logged to
     * analytics.
     */
    @Override
    public void onItemClick(int p) {
        Frame frame = frames.get(p);
        if (frame != null) {
            AppConstants.frameFileName = frame.getFileName();
            AppConstants.encodedFrameUrl = frame.getEncodedUrl();

            startActivity(new Intent(ChooseBgActivity.this, PhotoBgEditorActivity.class));

            Bundle params = new Bundle();
            // Each value is sent with a short text prefix in front of the category tag, index and
            // name.
            params.putString("pkgName", "PN " + AppConstants.categoryTag);
            params.putString("pkg_id", "Id " + AppConstants.frameIndex);
            params.putString("pkgTitle", "PT " + AppConstants.categoryName);
            params.putString("type", "BG");
            analytics.logEvent("selected_data", params);
        }
    }

    /**
     * Loads a fixed 320x50 AdMob banner; showAdRotation calls this method. The layout is cleared
     * first, so only one banner view is ever inside it.
     */
    public void loadAdMobBanner(final LinearLayout layout) {
        layout.removeAllViews();
        adMobBanner = new com.google.android.gms.ads.AdView(ChooseBgActivity.this);
        com.google.android.gms.ads.AdSize mAdSize = new com.google.android.gms.ads.AdSize(320, 50);
        adMobBanner.setAdSize(mAdSize);
        adMobBanner.setAdUnitId(admobBannerId);
        layout.addView(adMobBanner);
        AdRequest.Builder builder;
        // The AdMob extras bundle is attached only when Global.nonPersonalizedAds is set. Otherwise, a
        // plain request is built.
        if (Global.nonPersonalizedAds) {
            //Build the banner request with the AdMob extras.
            builder = new AdRequest.Builder();
            // Global.createAdRequestBundle supplies the extras attached to the request.
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
        } else {
            builder = new AdRequest.Builder();
        }
        AdRequest request = builder.build();
        adMobBanner.loadAd(request);
        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adFailureCount++;
                showAdRotation(layout);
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
            public void onAdClicked() {
            }
        });
    }

    /**
     * Same as loadAdMobBanner, but the size comes from getAdSize so the banner fills the screen
     * width. It is called from showAdFallback.
     */
    public void loadAdMobBannerSized(final LinearLayout layout) {
        layout.removeAllViews();
        adMobBanner = new com.google.android.gms.ads.AdView(context);
        com.google.android.gms.ads.AdSize mAdSize = getAdSize();
        adMobBanner.setAdSize(mAdSize);
        adMobBanner.setAdUnitId(admobBannerId);
        layout.addView(adMobBanner);
        AdRequest.Builder builder;
        if (Global.nonPersonalizedAds) {
            //Build the banner request with the AdMob extras.
            builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
        } else {
            builder = new AdRequest.Builder();
        }
        AdRequest request = builder.build();
        adMobBanner.loadAd(request);
        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Error code 3 (no fill) moves to the rotation path, which is bounded by the
                // failure cap. Any other error counts as a failure and retries through the
                // fallback path, which checks the same cap.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    // A no-fill result does not raise adFailureCount here.
                    showAdRotation(layout);
                } else {
                    adFailureCount++;
                    showAdFallback(layout);
                }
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
            public void onAdClicked() {
            }
        });
    }

    /**
     * Global.useLargeBanner chooses the 90 dp tall banner; otherwise the 50 dp one is used. The
     * view is added to the cleared layout before loading.
     */
    public void loadFacebookBanner(final LinearLayout layout) {
        layout.removeAllViews();
        if (Global.useLargeBanner) {
            fbBanner = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_90);
        } else {
            fbBanner = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_50);
        }
        layout.addView(fbBanner);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A Facebook failure is counted here and retried through the fallback path,
                // which checks the same cap as the rotation path.
                adFailureCount++;
                showAdFallback(layout);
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
        // The listener is attached through the load config, so onError fires for this load.
        AdView.AdViewLoadConfig loadAdConfig = fbBanner.buildLoadAdConfig().withAdListener(adListener).build();
        fbBanner.loadAd(loadAdConfig);
    }

    /**
     * Sends a POST to Global.frameUrl with the form fields built in getParams. The reply is parsed
     * as a JSON object whose integer "success" field selects the branch. Every outcome, including
     * parse and network errors, dismisses the progress dialog unless the activity is finishing.
     */
    public void requestFramesFromServer() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.frameUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JsonReader jsonReader = new JsonReader();
                            // The raw response passes through JsonReader, and its getData result
                            // is what gets parsed below.
                            jsonReader.setData(response); //Set input json string.
                            try {
                                JSONObject jsonResponse = new JSONObject(jsonReader.getData());
                                int success = jsonResponse.getInt("success");
                                // With 1, every entry in "frames" is saved, and with 0 the
                                // server's "msg" is shown. Any other value only closes the dialog.
                                if (success == 1) { //load images to current list
                                    int newImages = 0;

                                    if (frames != null) {
                                        // Recorded before any insert so that updateFrameList can
                                        // work out how many frames were added.
                                        previousFrameCount = frames.size();
                                    }

                                    //Getting frames json array
                                    JSONArray framesArray = jsonResponse.getJSONArray("frames");
                                    if (framesArray != null && framesArray.length() != 0) {
                                        //Iterate on frame json array
                                        for (int i = 0; i < framesArray.length(); i++) {
                                            JSONObject frameObject = framesArray.getJSONObject(i);

                                            //Save frame to db
                                            Global.localStore.insertFrame(frameObject, 1, AppConstants.frameIndex);
                                            newImages++;
                                        }

                                        // Dismissing is skipped when the activity is finishing, so
                                        // its window is not touched while being torn down.
                                        if (!isFinishing()) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                        // The list and adapter are rebuilt only when the array
                                        // held at least one entry.
                                        if (newImages > 0) {
                                            updateFrameList();
                                        }
                                    } else if (!isFinishing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } else if (success == 0) {
                                    if (!isFinishing()) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    //get error message and show to user
                                    String errorMessage = jsonResponse.getString("msg");
                                    Toast.makeText(ChooseBgActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                } else if (!isFinishing() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                // A malformed reply or a missing "success" or "frames" key ends
                                // here. The stored list stays as it was; only the dialog is
                                // closed.
                                if (!isFinishing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog; no message is shown to the
                    // user.
                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pub_name", ChooseBgActivity.this.getResources().getString(R.string.account_name));
                    params.put("package_name", AppConstants.categoryTag);
                    params.put("frame_type", "1");
                    params.put("total_frame", AppConstants.pageSize);
                    return params;
                }
            };

            if (networkChecker.isConnected()) {
                // The queue is created once on first use and reused by later fetches.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(ChooseBgActivity.this);
                }
                requestQueue.add(stringRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Checks connectivity, then the failure cap; reaching the cap resets the count to 0 and stops.
     * bannerAdState 1 loads the fixed AdMob banner and 2 loads Facebook. After a load, the state
     * flips to the other network when that network is enabled, so the next retry alternates
     * between them.
     */
    public void showAdRotation(LinearLayout adArea) {
        try {
            if (networkChecker.isConnected()) {
                if (adFailureCount >= Global.settings.getBannerRetryLimit()) {
                    adFailureCount = 0;
                    return;
                }
                int currentTestingType = Global.getDataManager().bannerAdState;
                //If current mediation is admob && admob is valid
                if (currentTestingType == 1 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) { //if admob enabled
                    // The ad unit id is looked up from the resource string plus tag. An empty id
                    // skips the load, but the state can still switch below.
                    admobBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner) + tag);
                    if (admobBannerId != "") {
                        loadAdMobBanner(adArea);
                    }
                    // With Facebook banners disabled, the state stays 1 and every retry uses AdMob
                    // again.
                    if (Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookEnabled().booleanValue() && Global.settings.isFacebookBannerEnabled().booleanValue()) {
                        Global.getDataManager().bannerAdState = 2;
                    }
                } else if (Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) { //If current mediation is facebook && fb is valid
                    fbBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner) + tag);
                    if (fbBannerId != "") {
                        loadFacebookBanner(adArea);
                    }
                    if (Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobEnabled().booleanValue() && Global.settings.isAdmobBannerEnabled().booleanValue()) {
                        Global.getDataManager().bannerAdState = 1;
                    }
                }
            }
        } catch (Exception ex) {
            //do nothing when error occurred
            ex.printStackTrace();
        }
    }

    /**
     * Same choice as showAdRotation, but the AdMob branch loads the adaptive banner, and the cap
     * is checked before connectivity. onCreate calls it with a count of 0. Example with a limit of
     * 3 and both networks on: the sized AdMob banner errors (count 1, state 2), Facebook errors
     * (count 2, state 1), AdMob errors again (count 3), and the next call resets the count and
     * stops.
     */
    public void showAdFallback(LinearLayout adArea) {
        try {
            // Failures reaching the limit end the retries here too, as in showAdRotation.
            if (adFailureCount >= Global.settings.getBannerRetryLimit()) {
                adFailureCount = 0;
                return;
            }
            if (networkChecker.isConnected()) {
                // This value is read once here, but the Facebook branch reads the state again, so
                // the two branches see it at different moments.
                int currentTestingType = Global.getDataManager().bannerAdState;
                //If current mediation is admob && admob is valid
                if (currentTestingType == 1 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) { //if admob enabled
                    admobBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner) + tag);
                    if (admobBannerId != "") {
                        loadAdMobBannerSized(adArea);
                    }

                    if (Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookEnabled().booleanValue() && Global.settings.isFacebookBannerEnabled().booleanValue()) {
                        Global.getDataManager().bannerAdState = 2;
                    }
                } else if (Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) { //If current mediation is facebook && fb is valid
                    fbBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner) + tag);
                    if (fbBannerId != "") {
                        loadFacebookBanner(adArea);
                    }

                    if (Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobEnabled().booleanValue() && Global.settings.isAdmobBannerEnabled().booleanValue()) {
                        Global.getDataManager().bannerAdState = 1;
                    }
                }
            }
        } catch (Exception ex) {
            //do nothing when error occurred
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Both banners are released before the activity is destroyed; only the Facebook reference
        // is cleared afterwards.
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }

        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused here; the Facebook banner gets no pause call.
        if (adMobBanner != null) {
            adMobBanner.pause();
        }

        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        // Only the AdMob banner is resumed, matching onPause.
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
        super.onResume();
    }
}
