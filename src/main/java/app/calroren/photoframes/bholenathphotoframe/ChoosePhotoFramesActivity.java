/*
 * Shows a three-column grid of photo frames for the current category, read from Global.localStore
 * and topped up by a POST request to Global.frameUrl, then lets the user take or pick a photo for
 * the chosen frame. Tapping a frame stores its name and encoded URL in AppConstants and opens a
 * camera-or-gallery dialog. The resulting photo path goes to PhotoFrameEditorActivity with index 0
 * for the camera and 1 for the gallery. A bottom banner alternates between AdMob and Facebook
 * using the shared bannerAdState and a failure counter capped by the settings retry limit.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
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

/**
 * Implementing OnCacheClickListener lets the grid adapter pass taps to onItemClick as a position
 * in the frames list.
 */
public class ChoosePhotoFramesActivity extends Activity implements FramesCacheAdapter.OnCacheClickListener {

    /**
     * Set in onCreate from Global.frameDir and the category index. For example, frameIndex 4 gives
     * Global.frameDir + "/.4", a dot-prefixed folder that startFrameDownload creates again if it
     * is missing.
     */
    public static String framesCacheDir;
    /**
     * Expected number of frames for the category, taken from FrameData. Comparing it with
     * frames.size() decides whether the new-frame button stays visible.
     */
    public static int frameCount;
    public static File appDir;
    /**
     * Path the camera writes to. openCamera sets it, and onActivityResult reads it for request
     * code 1 because the capture result does not carry the path.
     */
    public static String tempPicPath;
    /**
     * These are replaced together each time updateFrameList builds a new adapter.
     */
    private static RecyclerView.Adapter framesAdapter;
    private static RecyclerView framesRecycler;

    String TAG = "ChoosePhotoFramesActivity";
    FloatingActionButton newFrameButton;
    public Uri galleryUri, tempPicUri;
    public File tempPicFile = null;
    NetworkChecker networkChecker = null;
    ArrayList<Frame> frames = null;
    /**
     * previousFrameCount holds the list size before a download so the toast can report the
     * difference. adFailCount counts banner failures on both load paths and returns to 0 once it
     * reaches the retry limit.
     */
    int previousFrameCount, adFailCount, thumbSize;
    Context context;
    TextView titleView, subtitleView, noPhotoView;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;
    String admobBannerId, fbBannerId;
    private com.google.android.gms.ads.AdView admobBanner = null;
    private AdView fbBanner = null;

    /**
     * Rereads every stored frame of type 0 for this category and toasts how many were added. For
     * example, previousFrameCount 12 and 18 stored frames give "6" followed by the frames_added
     * text. Equal sizes give "0" followed by frames_remain. On a first download previousFrameCount
     * is still 0, so the whole size is reported.
     */
    private void updateFrameList() {
        frames = Global.localStore.getFrames(0, AppConstants.frameIndex);
        if (frames != null) {
            int addCount = frames.size() - previousFrameCount;
            Toast.makeText(this, (addCount != 0 ? (addCount + getResources().getString(R.string.frames_added)) : (addCount + getResources().getString(R.string.frames_remain))), Toast.LENGTH_SHORT).show();
        }
        // A fresh adapter replaces the old one, so the grid and the frames list used by
        // onItemClick always refer to the same data.
        framesAdapter = new FramesCacheAdapter(frames, this, thumbSize, this::onItemClick);
        framesRecycler.setAdapter(framesAdapter);

        // Once every expected frame is stored the button hides. Nothing in this code shows it
        // again.
        if (frames != null && frameCount == frames.size()) {
            newFrameButton.hide();
        }
    }

    /**
     * Makes sure the cache folder exists, then starts a download only when online. The progress
     * dialog opened here is dismissed by the response and error listeners in
     * fetchFramesFromServer. Offline, only a toast appears.
     */
    private void startFrameDownload() {
        try {
            File dir;
            dir = new File(framesCacheDir);
            if (!dir.isDirectory()) dir.mkdirs();

            if (networkChecker.isConnected()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Because the dialog cannot be cancelled, it blocks the screen until one of the
                // request listeners closes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                fetchFramesFromServer();

            } else Toast.makeText(this, getResources().getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Converts pixels to dp with truncation. For example, 1080 px at density 2.75 gives 392.7,
        // so adWidth is 392.
        int adWidth = (int) (adWidthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Writes to temp.jpg under Global.pictureDir through a FileProvider URI whose authority is the
     * package name plus ".fileprovider". The camera result returns with request code 1.
     */
    private void openCamera() {
        Intent camIntent;
        tempPicPath = Global.pictureDir + "/temp.jpg";
        tempPicFile = new File(new File(Global.pictureDir), "temp.jpg");
        // An earlier temp.jpg is deleted so a previous capture is not handed to the editor. When
        // there is none, the parent folder is created so the camera app has somewhere to write.
        if (tempPicFile.exists()) tempPicFile.delete();
        else tempPicFile.getParentFile().mkdirs();
        if (tempPicFile != null) {
            tempPicUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", tempPicFile);
            camIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            if (tempPicUri != null) {
                camIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempPicUri);
                // The write and read grants let the camera app write into the content URI that
                // this app owns.
                camIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                camIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // onActivityResult reads tempPicPath for this request because the image goes to
            // EXTRA_OUTPUT, not into the returned intent.
            startActivityForResult(camIntent, 1);
        }
    }

    private void requestCameraPermission()
    {
        // This request code is matched in onRequestPermissionsResult. It is separate from the
        // gallery's activity request code, which is also 2.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
    }

    /**
     * Each of the three buttons in the choose_photo layout first dismisses the dialog. Without
     * camera permission the camera button only requests it, and the camera opens later from
     * onRequestPermissionsResult once permission is granted.
     */
    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View view = LayoutInflater.from(context).inflate(R.layout.choose_photo, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                if(hasCameraPermission()){
                    openCamera();
                } else {
                    requestCameraPermission();
                }
            }
        });

        view.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back with request code 2. With no picker app installed,
                // the launch throws ActivityNotFoundException, which is caught, so only the dialog
                // closes.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    if (alertDialog != null)
                        alertDialog.dismiss();
                    startActivityForResult(galleryIntent, 2);
                } catch (ActivityNotFoundException exception) {
                    exception.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * position indexes the same list the current adapter was built from. onActivityResult later
     * opens the editor, which reads the frame fields stored here.
     */
    @Override
    public void onItemClick(int position) {
        Frame frame = frames.get(position);
        if (frame != null) {
            // frameFileName and encodedFrameUrl are stored in static AppConstants fields before the source
            // dialog opens, so the editor can read them later.
            AppConstants.frameFileName = frame.getFileName();
            AppConstants.encodedFrameUrl = frame.getEncodedUrl();
            showImageSourceDialog();

            Bundle bundle = new Bundle();
            // The analytics values carry the fixed prefixes "PN ", "Id " and "PT " ahead of the
            // category tag, frame index and category name.
            bundle.putString("pkgName", "PN " + AppConstants.categoryTag);
            bundle.putString("pkg_id", "Id " + AppConstants.frameIndex);
            bundle.putString("pkgTitle", "PT " + AppConstants.categoryName);
            bundle.putString("type", "Frame");
            analytics.logEvent("selected_data", bundle);
        }
    }

    /**
     * Fixed 320x50 banner used by the loadBannerWithRetry path. Each failure is counted and hands
     * back to loadBannerWithRetry, which picks the network holding the turn. The loop ends when
     * adFailCount reaches the retry limit.
     */
    public void loadAdMobBanner(final LinearLayout layout) {
        // The layout is cleared so each attempt replaces the previous banner instead of stacking a
        // new one.
        layout.removeAllViews();
        admobBanner = new com.google.android.gms.ads.AdView(ChoosePhotoFramesActivity.this);

        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(320, 50);
        admobBanner.setAdSize(adSize);
        admobBanner.setAdUnitId(admobBannerId);
        layout.addView(admobBanner);

        AdRequest adRequest;
        // When nonPersonalizedAds is set, the extras bundle from Global.createAdRequestBundle is
        // attached for the AdMob adapter. Otherwise a plain request is built.
        if (Global.nonPersonalizedAds) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adFailCount++;
                loadBannerWithRetry(layout);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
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
     * Same as loadAdMobBanner, but the size comes from getAdSize as an anchored adaptive banner
     * for the current orientation. loadBannerAd uses this variant.
     */
    public void loadAdMobAdaptiveBanner(final LinearLayout layout) {
        layout.removeAllViews();
        admobBanner = new com.google.android.gms.ads.AdView(context);
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        admobBanner.setAdSize(adSize);
        admobBanner.setAdUnitId(admobBannerId);
        layout.addView(admobBanner);

        AdRequest adRequest;
        if (Global.nonPersonalizedAds) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    // Error code 3 goes through the limited retry path. Every other error counts
                    // and goes to loadBannerAd, which checks the same limit.
                    loadBannerWithRetry(layout);
                } else {
                    adFailCount++;
                    loadBannerAd(layout);
                }
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    public boolean hasCameraPermission(){
        // Checked against the application context before every camera launch from the source
        // dialog.
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The banner height depends on Global.useLargeBanner: 90 when it is set, 50 otherwise.
     */
    public void loadFacebookBanner(final LinearLayout layout) {
        layout.removeAllViews();
        if (Global.useLargeBanner)
            fbBanner = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_90);
        else
            fbBanner = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_50);
        // The view is added before loading, so the banner space is held while the ad request runs.
        layout.addView(fbBanner);

        // Set a listener to get notified on changes or when the user interact with the ad.
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The failure is counted; loadBannerAd stops at the same limit as
                // loadBannerWithRetry.
                adFailCount++;
                loadBannerAd(layout);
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
        // The listener is attached through the load config, so its onError callback drives the
        // retry through loadBannerAd.
        AdView.AdViewLoadConfig loadAdConfig = fbBanner.buildLoadAdConfig().withAdListener(listener).build();
        fbBanner.loadAd(loadAdConfig);
    }

    /**
     * On success 1, each object in the "frames" array is inserted into the local store under type
     * 0 and the category index, and the grid is rebuilt. On success 0, the server's "msg" is
     * shown. Every outcome closes the progress dialog. The request is queued only when online.
     */
    public void fetchFramesFromServer() {
        try {
            StringRequest jsonArrayRequest = new StringRequest(Request.Method.POST, Global.frameUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    JsonReader jsonReader = new JsonReader();
                    jsonReader.setData(response);
                    JSONObject mainObject;
                    try {
                        mainObject = new JSONObject(jsonReader.getData());
                        // getInt throws JSONException when "success" is missing or not a number.
                        // The catch below then closes the dialog.
                        int success = mainObject.getInt("success");

                        // A success value other than 1 or 0, like an empty frames array, only
                        // closes the dialog.
                        if (success == 1) {
                            // Recorded before inserting so updateFrameList can compute how many
                            // frames the download added.
                            if (frames != null) previousFrameCount = frames.size();
                            JSONObject cacheObject;
                            JSONArray cacheArray;

                            cacheArray = mainObject.getJSONArray("frames");
                            if (cacheArray != null && cacheArray.length() != 0) {
                                int count = 0;
                                for (int i = 0; i < cacheArray.length(); i++) {
                                    cacheObject = cacheArray.getJSONObject(i);
                                    // count counts the objects passed to insertFrame, not the rows
                                    // that were actually new. It is therefore positive whenever
                                    // the array is non-empty, and the toast in updateFrameList
                                    // reports the real difference.
                                    Global.localStore.insertFrame(cacheObject, 0, AppConstants.frameIndex);
                                    count++;
                                }
                                // The dialog is dismissed only while the activity is not
                                // finishing.
                                if (!ChoosePhotoFramesActivity.this.isFinishing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                                if (count > 0) updateFrameList();
                            } else if (!ChoosePhotoFramesActivity.this.isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        } else if (success == 0) {
                            if (!ChoosePhotoFramesActivity.this.isFinishing()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                            String message;
                            message = mainObject.getString("msg");
                            Toast.makeText(ChoosePhotoFramesActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else if (!ChoosePhotoFramesActivity.this.isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        if (!ChoosePhotoFramesActivity.this.isFinishing()) {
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
                    // Network and server errors only close the dialog. No message is shown to the
                    // user.
                    if (!ChoosePhotoFramesActivity.this.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pub_name", getResources().getString(R.string.account_name));
                    params.put("package_name", AppConstants.categoryTag);
                    params.put("frame_type", "0");
                    params.put("total_frame", AppConstants.pageSize);

                    return params;
                }
            };

            if (networkChecker.isConnected()) {
                // The queue is created on the first fetch and reused for later ones.
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(jsonArrayRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String picPath;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, PhotoFrameEditorActivity.class);
                intent.putExtra("pic", tempPicPath);
                intent.putExtra("index", 0);
                // The read grant is added alongside the file path passed in "pic".
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else
                Toast.makeText(context, getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_SHORT).show();
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    galleryUri = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c;
                    // A null data intent, a null cursor or an empty cursor makes one of these
                    // calls throw. The catch below then prints the error and no editor opens.
                    c = getContentResolver().query(galleryUri, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    picPath = c.getString(columnIndex);
                    c.close();
                    Intent intent = new Intent(ChoosePhotoFramesActivity.this, PhotoFrameEditorActivity.class);
                    intent.putExtra("pic", picPath);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs in this order: read the expected frameCount, prepare folders and helpers, load stored
     * frames, start a download if none are stored, set up the button and grid, then load a banner.
     * FrameData falls back to a new instance when the store is missing or returns null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_frames);

        FrameData frameData = new FrameData();
        if (Global.localStore != null)
            frameData = Global.localStore.getFrameData(AppConstants.frameIndex);
        if (frameData == null) frameData = new FrameData();
        frameCount = frameData.getFrameCount();

        noPhotoView = (TextView) findViewById(R.id.txtNoPhoto);
        context = ChoosePhotoFramesActivity.this;
        // The empty-state label depends on the expected frameCount, not on how many frames are
        // stored.
        if (frameCount > 0) noPhotoView.setVisibility(View.GONE);
        else noPhotoView.setVisibility(View.VISIBLE);

        framesCacheDir = Global.frameDir + "/." + AppConstants.frameIndex;
        File framesDir = new File(framesCacheDir);
        if (!framesDir.isDirectory()) framesDir.mkdirs();
        networkChecker = new NetworkChecker(context);
        analytics = FirebaseAnalytics.getInstance(context);

        if (Global.localStore != null)
            frames = Global.localStore.getFrames(0, AppConstants.frameIndex);
        // A null list, from a missing store or from nothing stored, starts a download right away.
        // The button below then stays visible because hiding it needs a non-null list.
        if (frames == null) {
            startFrameDownload();
        }

        newFrameButton = (FloatingActionButton) findViewById(R.id.getNew_frame);
        // The click listener is attached only when the button is shown. updateFrameList may hide
        // the button after a later download.
        if (frames != null && frameCount == frames.size())
            newFrameButton.hide();
        else {
            newFrameButton.show();
            newFrameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startFrameDownload();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The cast truncates. For example, a screenWidth of 1080 gives 1080 / 2.9 = 372.4, so
        // thumbSize is 372.
        thumbSize = (int) (AppConstants.screenWidth / 2.9);
        framesRecycler = findViewById(R.id.recycler_view_frames);
        framesRecycler.setHasFixedSize(true);
        framesRecycler.setItemAnimator(new DefaultItemAnimator());
        // Three columns match thumbSize, which is roughly a third of the screen width.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 3);
        framesRecycler.setLayoutManager(mLayoutManager);

        // With no stored frames no adapter is set, and the grid stays empty until updateFrameList
        // runs after a download.
        if (frames != null) {
            framesAdapter = new FramesCacheAdapter(frames, context, thumbSize, this::onItemClick);
            framesRecycler.setAdapter(framesAdapter);
        }

        titleView = findViewById(R.id.txtTitle);
        subtitleView = findViewById(R.id.txtSubtitle);
        titleView.setText(AppConstants.categoryName);
        subtitleView.setText(getResources().getString(R.string.title_frame_subtitle));

        // The folder sits under external storage at the app_path string. mkdir is tried first, and
        // mkdirs creates any missing parents if that fails.
        appDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_path));
        if (!appDir.exists()) {
            if (!appDir.mkdir()) appDir.mkdirs();
        }

        // openCamera also creates this folder when no earlier temp.jpg exists.
        File templateDir = new File(Global.pictureDir);
        if (!templateDir.exists()) templateDir.mkdirs();

        LinearLayout mParentView = (LinearLayout) findViewById(R.id.llAds);
        // Offline, no ad is requested and the banner area is hidden. Online, a banner loads only
        // when settings are available.
        if (networkChecker.isConnected()) {
            // loadBannerAd and loadBannerWithRetry read Global.settings, so the first load is
            // skipped when it is null.
            if (Global.settings != null) loadBannerAd(mParentView);
        } else {
            LinearLayout hideLayout = (LinearLayout) findViewById(R.id.llShowBanner);
            hideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Both banners are destroyed before super.onDestroy. Only the Facebook reference is
        // cleared afterwards.
        if (admobBanner != null)
            admobBanner.destroy();

        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused and resumed. The Facebook view gets no lifecycle calls
        // here.
        if (admobBanner != null)
            admobBanner.pause();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches requestCameraPermission. When permission is granted the camera opens
        // directly, so the user does not tap again. A denial does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        if (admobBanner != null)
            admobBanner.resume();

        super.onResume();
    }

    // Loads a banner from the current network and switches the turn to the other one.
    public void loadBannerWithRetry(final LinearLayout parentLayout) {
        try {
            if (networkChecker.isConnected()) {
                // At the limit the counter resets and nothing loads, which ends the failure loop.
                // For example, with a limit of 3 the fourth call after three failures resets to 0
                // and stops.
                if (adFailCount >= Global.settings.getBannerRetryLimit()) {
                    adFailCount = 0;
                } else if (Global.getDataManager().bannerAdState == 1 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) {
                    admobBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner) + TAG);
                    if (admobBannerId != "")
                        loadAdMobBanner(parentLayout);
                    // Turns alternate between networks only when the other network's banner is
                    // enabled. Otherwise bannerAdState stays 1, and the next load tries AdMob
                    // again.
                    Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) ? 2 : Global.getDataManager().bannerAdState;
                } else if (Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) {
                    fbBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner) + TAG);
                    if (fbBannerId != "")
                        loadFacebookBanner(parentLayout);
                    // The turn moves after the attempt whether or not a banner was actually
                    // started. For example, with both networks enabled, state 1 loads AdMob and
                    // becomes 2, and the next failure loads Facebook and sets it back to 1.
                    Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) ? 1 : Global.getDataManager().bannerAdState;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads from whichever network has the turn, until adFailCount reaches the retry limit.
     */
    public void loadBannerAd(final LinearLayout parentLayout) {
        try {
            // Failures reaching the limit end the retries here too, as in loadBannerWithRetry.
            if (adFailCount >= Global.settings.getBannerRetryLimit()) {
                adFailCount = 0;
                return;
            }
            // Offline, the call returns without loading or changing the turn, and adFailCount
            // keeps its value.
            if (networkChecker.isConnected()) {
                if (Global.getDataManager().bannerAdState == 1 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) {
                    admobBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner) + TAG);
                    if (admobBannerId != "")
                        loadAdMobAdaptiveBanner(parentLayout);
                    // The turn passes to Facebook only when Facebook and its banner are both
                    // enabled. Otherwise the state stays 1 and the next call tries AdMob again.
                    Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) ? 2 : Global.getDataManager().bannerAdState;
                } else if (Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) {
                    fbBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner) + TAG);
                    if (fbBannerId != "")
                        loadFacebookBanner(parentLayout);
                    // The Facebook branch mirrors the AdMob one, handing the turn back to AdMob
                    // only when the AdMob banner is enabled.
                    Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) ? 1 : Global.getDataManager().bannerAdState;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
