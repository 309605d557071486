/*
 * Displays one saved photo, alone or in a swipeable pager, and acts on it: hand it to the system
 * to set or attach, share it through a chooser or to one fixed app package, or delete it, while
 * filling a slot with a native or banner ad. The "choice" extra picks the mode; in pager mode each
 * action reads the pager's current item as an index into DisplayYourWorkActivity.photoPaths and
 * wraps that file in a FileProvider content URI. Ad loading alternates between two networks
 * through nativeAdState and bannerAdState on Global.getDataManager(), and failure callbacks call
 * back into the loaders, counted by nativeFailCount and bannerFailCount against
 * getBannerRetryLimit().
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import helper.AdIdHelper;
import helper.NetworkChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFromPagerActivity extends Activity {

    /**
     * Action rows found in onCreate; each click handler resolves the current file on its own, so
     * the handlers hold no shared file state.
     */
    LinearLayout facebookButton,whatsappButton,shareButton,instagramButton,deleteButton, setWallpaperButton;
    ViewPager pager;
    /**
     * Pixel height given to the share area, derived from AppConstants.screenWidth in onCreate.
     */
    int viewHeight;

    String shareText;
    /**
     * Read once in onCreate and consulted by every click handler to decide whether to use
     * imagePath or the pager position.
     */
    int launchChoice;
    Bundle intentExtras;
    /**
     * Set only in single-image mode; in pager mode it stays null and the handlers never read it.
     */
    String imagePath;
    Context appContext;

    String admobNativeAdUnitId, fbNativeUnitId, fbBannerUnitId, admobBannerUnitId;
    NetworkChecker connectionChecker = null;

    FrameLayout nativeAdPlaceholder;
    private UnifiedNativeAd unifiedNativeAd;
    private NativeAdLayout nativeAdLayout;
    private NativeAd fbNativeAd;
    private MediaView fbMediaView;
    /**
     * Start page taken from the "pos" extra; the page-change listener also overwrites it with the
     * pager's current item.
     */
    private int currentPage = 0;
    /**
     * Written both by onPageScrolled and by each click handler just before it indexes photoPaths,
     * so its value depends on whichever ran last.
     */
    private int selectedIndex = 0;
    /**
     * Counts detected swipes; with swipeLimit 6 it runs 0, 1, ... 6 and then returns to 0 on the
     * next swipe.
     */
    private int swipeCount = 0;
    private int swipeLimit = 6;
    /**
     * Appended to each ad resource string to form the key passed to AdIdHelper.getAdUnitId, so
     * unit ids can differ per screen.
     */
    String logTag = "ShareFromPagerActivity";

    /**
     * Only one AdMob banner view exists at a time; both AdMob banner loaders destroy the previous
     * one before creating another.
     */
    private com.google.android.gms.ads.AdView admobBannerView = null;
    private com.facebook.ads.AdView fbBannerView = null;

    /**
     * Incremented by banner failure callbacks and reset to zero once it reaches the retry limit,
     * which ends that round of banner retries.
     */
    int bannerFailCount  = 0;
    /**
     * Incremented by native failure callbacks; loadNextNative turns to banners when it reaches the
     * retry limit.
     */
    int nativeFailCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_from_pager);

        // The activity itself is kept as the context later given to ad views and to the adaptive
        // size lookup.
        appContext = this;
        // Must run before any share handler fires, since they read shareText; it tolerates a null
        // Global.settings.
        buildShareText();

        // A choice of 1, which is also the default when the extra is missing, shows the single
        // file from "ImagePath"; any other value pages through DisplayYourWorkActivity.photoPaths
        // starting at "pos".
        launchChoice = getIntent().getIntExtra("choice", 1);//1 - single image, otherwise pager
        if (launchChoice == 1){
            ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setVisibility(View.GONE);
            // If the extra is absent imagePath is null; showLocalImage catches the resulting
            // exception from new File and leaves the image view unchanged.
            imagePath = getIntent().getStringExtra("ImagePath");
            showLocalImage();
        }else {
            setupPager();
        }

        // Shared by onCreate and every ad loader, each of which returns early when the device is
        // offline.
        connectionChecker=new NetworkChecker(getApplicationContext());
        nativeAdPlaceholder = (FrameLayout) findViewById(R.id.native_adplaceholder);
        // Native ads are requested only when the device is online and the remote ad config has
        // been loaded, because the load methods read Global.settings without a null check.
        if (connectionChecker.isConnected() && Global.settings != null){
            loadNextNative(nativeAdPlaceholder);
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The share area is sized from AppConstants.screenWidth, used here as a pixel width, with a
        // height 1.66 times that width; for a width of 600 the height becomes (int) 996.0 = 996.
        viewHeight = (int) (AppConstants.screenWidth * 1.66);
        RelativeLayout frameLayout = (RelativeLayout)findViewById(R.id.img_share);
        frameLayout.getLayoutParams().height = viewHeight;
        frameLayout.getLayoutParams().width = AppConstants.screenWidth;
        frameLayout.requestLayout();
        // All six rows are looked up from the content view set above, so the layout must define
        // these ids.
        setWallpaperButton =(LinearLayout)findViewById(R.id.imgSetWall);
        facebookButton =(LinearLayout)findViewById(R.id.imgFb);
        instagramButton=(LinearLayout)findViewById(R.id.imgIg);
        whatsappButton =(LinearLayout)findViewById(R.id.imgWp);
        shareButton=(LinearLayout)findViewById(R.id.imgShare);
        deleteButton=(LinearLayout)findViewById(R.id.imgDel);
        WallpaperManager wppManager = WallpaperManager.getInstance(this);

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File mFile = null;
                    // Same file resolution as in the other handlers: single mode uses imagePath,
                    // pager mode uses the current pager item if it is inside photoPaths.
                    if (launchChoice == 1){
                        mFile = new File(imagePath);
                    }else {
                        selectedIndex = pager.getCurrentItem();
                        // An index at or past the list size shows the error toast and leaves mFile
                        // null, so no intent is sent; for an empty list every index takes this
                        // path.
                        if (selectedIndex >= DisplayYourWorkActivity.photoPaths.size()){
                            Toast.makeText(ShareFromPagerActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        }else {
                            mFile = new File(DisplayYourWorkActivity.photoPaths.get(selectedIndex));
                        }
                    }
                    if (mFile != null){
                        // The authority is the package name plus ".fileprovider", which has to
                        // match the provider declared for this app; getUriForFile throws for a
                        // file outside the provider's configured paths, and the outer catch turns
                        // that into the error toast.
                        final Uri contentUri = FileProvider.getUriForFile(ShareFromPagerActivity.this,
                                getApplicationContext().getPackageName() + ".fileprovider", mFile);


                        // ACTION_ATTACH_DATA asks the system for apps that can use the image, such
                        // as setting it as wallpaper or a contact picture; the URI is set both as
                        // data and as EXTRA_STREAM.
                        Intent mIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        mIntent.setType("image/*");
                        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        mIntent.setDataAndType(contentUri, "image/*");
                        mIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        mIntent.putExtra("mimeType", "image/*");
                        // Without this flag the receiving app could not open the content URI,
                        // since the file belongs to this app.
                        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        try {
                            // Every launch in this class uses request code 11, and
                            // onActivityResult only forwards to the superclass, so no result is
                            // acted on.
                            startActivityForResult(Intent.createChooser(mIntent, "Set as Profile Pic"), 11);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ShareFromPagerActivity.this, "Failed to take action.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Sorry! An error occurred.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File mFile = null;
                if (launchChoice == 1){
                    mFile = new File(imagePath);
                }else {
                    selectedIndex = pager.getCurrentItem();
                    if (selectedIndex >= DisplayYourWorkActivity.photoPaths.size()){
                        Toast.makeText(ShareFromPagerActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }else {
                        mFile = new File(DisplayYourWorkActivity.photoPaths.get(selectedIndex));
                    }
                }
                if (mFile != null){
                    final Uri contentUri = FileProvider.getUriForFile(ShareFromPagerActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider", mFile);
                    // This short message carries only the app name, while the generic share and
                    // the other fixed-package share use shareText with its download link.
                    String message = "Made with #"+ getResources().getString(R.string.app_name);
                    shareToFacebook("image/*", contentUri, message);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser intent is built before the file is resolved; if no file is found it
                // is simply dropped.
                Intent sharingIntent= new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("image/jpg");

                String appName = getResources().getString(R.string.app_name);

                File mFile = null;
                if (launchChoice == 1){
                    mFile = new File(imagePath);
                }else {
                    selectedIndex = pager.getCurrentItem();
                    if (selectedIndex >= DisplayYourWorkActivity.photoPaths.size()){
                        Toast.makeText(ShareFromPagerActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }else {
                        mFile = new File(DisplayYourWorkActivity.photoPaths.get(selectedIndex));
                    }
                }
                if (mFile != null){
                    final Uri contentUri = FileProvider.getUriForFile(ShareFromPagerActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider", mFile);

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    // shareText from buildShareText goes as body text and the app name as subject,
                    // alongside the image URI.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivityForResult(Intent.createChooser(sharingIntent, "Share Via"),11);
                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File mFile = null;
                if (launchChoice == 1){
                    mFile = new File(imagePath);
                }else {
                    selectedIndex = pager.getCurrentItem();
                    if (selectedIndex >= DisplayYourWorkActivity.photoPaths.size()){
                        Toast.makeText(ShareFromPagerActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }else {
                        mFile = new File(DisplayYourWorkActivity.photoPaths.get(selectedIndex));
                    }
                }
                if (mFile != null){
                    final Uri contentUri = FileProvider.getUriForFile(ShareFromPagerActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider", mFile);
                    String message = "Made with #"+ getResources().getString(R.string.app_name);
                    // The content URI and message are passed on; shareToInstagram adds the read
                    // grant and fixes the target package.
                    shareToInstagram("image/*", contentUri, message);
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File mFile = null;
                if (launchChoice == 1){
                    mFile = new File(imagePath);
                }else {
                    selectedIndex = pager.getCurrentItem();
                    if (selectedIndex >= DisplayYourWorkActivity.photoPaths.size()){
                        Toast.makeText(ShareFromPagerActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }else {
                        mFile = new File(DisplayYourWorkActivity.photoPaths.get(selectedIndex));
                    }
                }
                if (mFile != null){
                    final Uri contentUri = FileProvider.getUriForFile(ShareFromPagerActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider", mFile);
                    // Unlike the other two fixed-package shares, this one sends the full shareText
                    // including the download link.
                    shareToWhatsApp("image/*", contentUri, shareText);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShareFromPagerActivity.this);
                alertDialog.setTitle(getResources().getString(R.string.title_confirm));
                alertDialog.setMessage(getResources().getString(R.string.msg_sure_delete));
                // The positive button carries the cancel label and only dismisses; the negative
                // button, labelled OK, performs the delete.
                alertDialog.setPositiveButton(
                        getResources().getString(R.string.action_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.setNegativeButton(
                        getResources().getString(R.string.action_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deleting a file from the list does not remove its path from
                                // photoPaths; the activity returns RESULT_OK and finishes so the
                                // caller can refresh its list.
                                File mFile = null;
                                if (launchChoice == 1){
                                    mFile = new File(imagePath);
                                    // The boolean returned by delete is ignored; success is judged
                                    // afterwards by whether the file still exists.
                                    mFile.delete();
                                }else {
                                    selectedIndex = pager.getCurrentItem();
                                    if (selectedIndex >= DisplayYourWorkActivity.photoPaths.size()){
                                        Toast.makeText(ShareFromPagerActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                                    }else {
                                        mFile = new File(DisplayYourWorkActivity.photoPaths.get(selectedIndex));
                                        // Paths in photoPaths are left untouched, so the pager's
                                        // adapter still lists this entry until the caller rebuilds
                                        // the list.
                                        mFile.delete();
                                    }
                                }
                                dialog.dismiss();
                                // Nothing was deleted (no file at that index, or the delete failed).
                                if (mFile == null || mFile.exists()) {
                                    if (mFile != null)
                                        Toast.makeText(ShareFromPagerActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Reached only when a file was chosen and no longer exists; the
                                // caller gets RESULT_OK with an empty intent.
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();
                                Intent data = new Intent();
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }
                        });
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });
    }

    /**
     * The request code 11 results from the chooser launches arrive here and are passed straight to
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pager mode hides the single ImageView and binds the adapter directly to the shared
     * photoPaths list, so the pager and the button handlers index the same list.
     */
    private void setupPager(){
        // Only this mode assigns pager; the click handlers dereference it solely when launchChoice
        // is not 1, which is when this method has run.
        pager =  (ViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView)findViewById(R.id.imgImage);
        imageView.setVisibility(View.GONE);

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // getInt returns 0 when "pos" is missing, so the pager then opens on the first photo.
            currentPage = intentExtras.getInt("pos");
        }
        // The adapter receives the shared static list itself, so positions match the indexes the
        // click handlers use.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, DisplayYourWorkActivity.photoPaths);
        pager.setAdapter(adapter);
        // Passing true makes the jump to the start page a smooth scroll rather than an instant
        // switch.
        pager.setCurrentItem(currentPage, true);

        // Returning false leaves the touch unconsumed, so the pager still handles swipes normally.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                return false;
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // settled starts true, so a SETTLING event that arrives first, as from the smooth
            // setCurrentItem above, only flips it to false without flagging a swipe.
            private boolean settled = true;
            private boolean awaitingSwipe = false;
            // Collects positionOffsetPixels from every scroll callback until a swipe is processed,
            // after which a fresh list replaces it.
            ArrayList<Integer> offsets = new ArrayList<Integer>();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // selectedIndex gets position, which is the index of the leftmost page currently
                // shown, not necessarily the one that will settle.
                offsets.add(positionOffsetPixels);
                selectedIndex = position;
                try {
                    if (awaitingSwipe) {
                        // The third recorded offset is compared with the latest one: smaller means
                        // offsets grew during the drag, larger means they shrank, equal changes
                        // nothing. With fewer than three entries get(2) throws, the empty catch
                        // swallows it, awaitingSwipe stays true, and the check runs again on the
                        // next callback with more offsets.
                        if (offsets.get(2) < offsets.get(offsets.size() - 1)) {
                            currentPage = pager.getCurrentItem();
                            // The post-increment hands setCurrentItem the value before the change,
                            // which is the item getCurrentItem just returned; currentPage itself
                            // ends one higher.
                            pager.setCurrentItem(currentPage++);
                        } else if (offsets.get(2) > offsets.get(offsets.size() - 1)) {
                            currentPage = pager.getCurrentItem();
                            // Same pattern as above, with currentPage ending one lower after the
                            // call.
                            pager.setCurrentItem(currentPage--);
                        }
                        awaitingSwipe = false;
                        offsets = new ArrayList<Integer>();
                        if (swipeCount == swipeLimit) {
                            swipeCount = 0;
                        } else {
                            swipeCount++;
                        }
                    }
                }catch (Exception ex){

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag normally sends DRAGGING then SETTLING then IDLE: DRAGGING sets settled
                // false, SETTLING with settled false sets it true and flags a swipe, and IDLE sets
                // it false again ready for the next drag.
                if (!settled && state == ViewPager.SCROLL_STATE_SETTLING) {
                    settled = true;
                    awaitingSwipe = true;
                } else {
                    settled = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Decodes the whole file at full size on the main thread; a missing file leaves the view
     * untouched, and an undecodable one yields a null bitmap, which clears the image.
     */
    private void showLocalImage(){
        try {
            File mFile = new File(imagePath);
            if (mFile.exists()){
                final Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                ImageView imageView = (ImageView)findViewById(R.id.imgImage);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * setPackage limits the chooser to activities of the one named package; a missing activity
     * raises ActivityNotFoundException, which becomes a toast.
     */
    private void shareToWhatsApp(String type,Uri uri, String shareText){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.whatsapp");
        try {
            startActivityForResult(Intent.createChooser(share, "Share to WhatsApp"),11);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ShareFromPagerActivity.this, "Failded to Share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same intent as shareToWhatsApp except for the target package and chooser title.
     */
    private void shareToInstagram(String type,Uri uri, String shareText){

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.instagram.android");
        try {
            startActivityForResult(Intent.createChooser(share, "Share to Instagram"),11);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ShareFromPagerActivity.this, "Failded to Share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same intent as the other two fixed-package shares, aimed at a third package.
     */
    private void shareToFacebook(String type,Uri uri, String shareText){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.facebook.katana");
        try {
            startActivityForResult(Intent.createChooser(share, "Share to Facebook"),11);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ShareFromPagerActivity.this, "Failded to Share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses admobNativeAdUnitId as set by loadNextNative just before this call; by the time a
     * failure comes back, loadNextNative has usually moved nativeAdState to the other network, so
     * the retry tries that one.
     */
    private void loadAdmobNativeAd(final FrameLayout mAdMobNativeFrameLayout) {

        AdLoader.Builder builder = new AdLoader.Builder(this, admobNativeAdUnitId);

        // OnUnifiedNativeAdLoadedListener implementation.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroy the previously loaded ad before keeping the new one.
                if (ShareFromPagerActivity.this.unifiedNativeAd != null) {
                    ShareFromPagerActivity.this.unifiedNativeAd.destroy();
                }
                ShareFromPagerActivity.this.unifiedNativeAd = unifiedNativeAd;
                // The inflated layout must be a UnifiedNativeAdView containing the asset ids read
                // in populateAdmobNativeAd.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateAdmobNativeAd(unifiedNativeAd, adView);

                // Clearing first keeps at most one ad view in the slot when a later load replaces
                // an earlier one.
                mAdMobNativeFrameLayout.removeAllViews();
                mAdMobNativeFrameLayout.addView(adView);


            }
        });

        // Set an AdListener for the AdLoader.
        class CustomAdListener extends com.google.android.gms.ads.AdListener{
            @Override
            public void onAdFailedToLoad(int i) {
                // Each failure counts toward the limit checked at the top of loadNextNative, which
                // then switches the slot to banners.
                nativeFailCount++;
                loadNextNative(mAdMobNativeFrameLayout);
            }
        }

        CustomAdListener listener = new CustomAdListener();
        builder.withAdListener(listener);

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // Video assets start muted and the AdChoices marker is placed in the top right corner of
        // the ad.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.build();
        // When non-personalized ads are requested, the bundle from Global.createAdRequestBundle is
        // attached as AdMob network extras; otherwise a plain request is sent.
        if (Global.nonPersonalizedAds){
            adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle()).build());
        }else {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Asset views must be registered on the ad view before setNativeAd, which ties the ad to the
     * view for impression and click tracking.
     */
    private void populateAdmobNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        //Set Views references
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the optional assets the ad does not provide.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, whereas a missing icon below uses
            // GONE and collapses its space.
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
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called only after every asset view is set and filled, so the SDK sees the final views.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // The registered callback only forwards onVideoEnd to its superclass.
        if (vc.hasVideoContent()) {

            // Register video lifecycle callbacks with the VideoController.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Reached from AdMob banner failures. With state 1 and both networks enabled it loads AdMob
     * and sets the state to 2; the next call loads the other network and sets it back to 1. If the
     * other network is disabled the state stays put and the same network is retried. If the state
     * names a disabled network, neither branch runs and nothing loads.
     */
    public void loadNextBanner(final FrameLayout frameLayout){
        try {
            if (!connectionChecker.isConnected()){ return;}
            // Reaching the limit resets the count and stops, so a later call starts a new round of
            // attempts; an exception here, for example from a null Global.settings, is printed by
            // the catch below.
            if (bannerFailCount >= Global.settings.getBannerRetryLimit()){
                bannerFailCount = 0;
                return;
            }

            if(Global.getDataManager().bannerAdState == 1
                    && Global.settings.isAdmobBannerEnabled()
                    && Global.settings.isAdmobEnabled())
            {
                admobBannerUnitId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner)+logTag);
                // Only a unit id that is not the empty literal leads to a load; the state is
                // advanced either way.
                if (admobBannerUnitId != ""){
                    loadAdmobBanner(frameLayout);
                }
                Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 1
                        && Global.settings.isFacebookBannerEnabled()
                        && Global.settings.isFacebookEnabled()) ? 2 : Global.getDataManager().bannerAdState;
            }
            else if(Global.getDataManager().bannerAdState == 2
                    && Global.settings.isFacebookBannerEnabled()
                    && Global.settings.isFacebookEnabled())
            {
                fbBannerUnitId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner)+logTag);
                if (fbBannerUnitId != ""){
                    loadFbBanner(frameLayout);
                }
                Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 2
                        && Global.settings.isAdmobBannerEnabled()
                        && Global.settings.isAdmobEnabled()) ? 1 : Global.getDataManager().bannerAdState;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point from onCreate and from both native failure callbacks; it shares nativeAdState
     * with other screens through Global.getDataManager().
     */
    public void loadNextNative(FrameLayout frameLayout){
        try {
            if (!connectionChecker.isConnected()){ return;}
            // After getBannerRetryLimit() native failures in a row, the count resets to zero and the
            // slot shows a banner instead, so the next call to this method starts a fresh round of
            // native attempts.
            if (nativeFailCount >= Global.settings.getBannerRetryLimit()){
                nativeFailCount = 0;
                loadBannerWithFallback(frameLayout);
                return;
            }

            // Same two-state rotation as loadNextBanner: state 1 loads AdMob and moves to 2 if the
            // other network's native ads are enabled, state 2 does the reverse.
            if(Global.getDataManager().nativeAdState == 1
                    && Global.settings.isAdmobNativeEnabled()
                    && Global.settings.isAdmobEnabled())
            {
                admobNativeAdUnitId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_native)+logTag);
                if (admobNativeAdUnitId != ""){
                    loadAdmobNativeAd(frameLayout);
                }
                Global.getDataManager().nativeAdState = (Global.getDataManager().nativeAdState == 1
                        && Global.settings.isFacebookNativeEnabled()
                        && Global.settings.isFacebookEnabled()) ? 2 : Global.getDataManager().nativeAdState;
            }
            else if(Global.getDataManager().nativeAdState == 2
                    && Global.settings.isFacebookNativeEnabled()
                    && Global.settings.isFacebookEnabled())
            {
                fbNativeUnitId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_native)+logTag);
                if (fbNativeUnitId != ""){
                    loadFbNativeAd(frameLayout);
                }
                Global.getDataManager().nativeAdState = (Global.getDataManager().nativeAdState == 2
                        && Global.settings.isAdmobNativeEnabled()
                        && Global.settings.isAdmobEnabled()) ? 1 : Global.getDataManager().nativeAdState;
            }
            else {
                // No native network is available, show a banner instead.
                loadBannerWithFallback(frameLayout);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike loadNextBanner, this path uses the adaptive AdMob size; it checks bannerFailCount the
     * same way.
     */
    public void loadBannerWithFallback(final FrameLayout frameLayout){
        try {
            if (!connectionChecker.isConnected()){ return;}
            // Failures reaching the limit end the retries here too, as in loadNextBanner.
            if (bannerFailCount >= Global.settings.getBannerRetryLimit()){
                bannerFailCount = 0;
                return;
            }
            // Same rotation of bannerAdState as loadNextBanner, with the AdMob side using
            // loadAdmobAdaptiveBanner.
            if(Global.getDataManager().bannerAdState == 1
                    && Global.settings.isAdmobBannerEnabled()
                    && Global.settings.isAdmobEnabled())
            {
                admobBannerUnitId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner)+logTag);
                if (admobBannerUnitId != ""){
                    loadAdmobAdaptiveBanner(frameLayout);
                }
                Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 1
                        && Global.settings.isFacebookBannerEnabled()
                        && Global.settings.isFacebookEnabled()) ? 2 : Global.getDataManager().bannerAdState;
            }
            else if(Global.getDataManager().bannerAdState == 2
                    && Global.settings.isFacebookBannerEnabled()
                    && Global.settings.isFacebookEnabled())
            {
                fbBannerUnitId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner)+logTag);
                if (fbBannerUnitId != ""){
                    loadFbBanner(frameLayout);
                }
                Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 2
                        && Global.settings.isAdmobBannerEnabled()
                        && Global.settings.isAdmobEnabled()) ? 1 : Global.getDataManager().bannerAdState;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases every ad object the activity may hold; fbMediaView and fbNativeAd come from the
     * last native load, so destroying them here ends their use.
     */
    @Override
    public void onDestroy() {
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        if (fbBannerView != null) {
            fbBannerView.destroy();
            fbBannerView = null;
        }
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
        if (fbMediaView != null){
            fbMediaView.destroy();
        }
        if (fbNativeAd != null){
            // unregisterView detaches the ad from the views registered in populateFbNativeAd
            // before the ad is destroyed.
            fbNativeAd.unregisterView();
            fbNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only the AdMob banner is paused and resumed with the activity; the other ad views get no
     * lifecycle calls here.
     */
    @Override
    public void onPause() {
        if (admobBannerView != null) {
            admobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (admobBannerView != null) {
            admobBannerView.resume();
        }
        super.onResume();
    }

    /**
     * Builds a fixed 320 by 50 AdMob banner in the given slot, replacing whatever the slot held
     * and destroying the previous banner view.
     */
    public void loadAdmobBanner(final FrameLayout frameLayout) {
        frameLayout.removeAllViews();
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        admobBannerView = new com.google.android.gms.ads.AdView(this);
        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(320, 50);
        admobBannerView.setAdSize(adSize);
        admobBannerView.setAdUnitId(admobBannerUnitId);
        frameLayout.addView(admobBannerView);

        AdRequest adRequest;
        if (Global.nonPersonalizedAds) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle())
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // The listener is attached after loadAd is called; its failure path counts the failure and
        // calls loadNextBanner, which by then has switched bannerAdState if the other network is
        // enabled.
        admobBannerView.loadAd(adRequest);

        admobBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerFailCount++;
                loadNextBanner(frameLayout);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdImpression() {
            }
        });
    }

    /**
     * Like loadAdmobBanner but sized by buildAdSize to the screen width; its failures go back
     * through loadBannerWithFallback.
     */
    public void loadAdmobAdaptiveBanner(final FrameLayout frameLayout) {
        frameLayout.removeAllViews();
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        admobBannerView = new com.google.android.gms.ads.AdView(appContext);
        com.google.android.gms.ads.AdSize adSize = buildAdSize();
        admobBannerView.setAdSize(adSize);
        admobBannerView.setAdUnitId(admobBannerUnitId);
        frameLayout.addView(admobBannerView);

        AdRequest adRequest;
        if (Global.nonPersonalizedAds) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle())
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        admobBannerView.loadAd(adRequest);
        admobBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Error code 3 is the no-fill code of the Google Mobile Ads SDK; it goes to
                // loadNextBanner, which counts against the failure limit, while any other error
                // counts and retries through loadBannerWithFallback.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    // bannerFailCount is not incremented on this path; loadNextBanner only
                    // compares it with the limit and, if it loads AdMob, uses the fixed 320 by 50
                    // size.
                    loadNextBanner(frameLayout);
                } else {
                    bannerFailCount++;
                    loadBannerWithFallback(frameLayout);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdImpression() {
            }
        });
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive size
     * lookup; for example 1080 pixels at density 2.625 gives (int) 411.43 = 411.
     */
    private com.google.android.gms.ads.AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates, so the ad is never wider than the screen in dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, adWidth);
    }

    /**
     * Every callback is empty; the listener only satisfies setListener on the media view.
     */
    private static MediaViewListener createMediaViewListener() {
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
            public void onFullscreenBackground(MediaView mediaView) {
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }
        };
    }

    /**
     * Global.useLargeBanner chooses the 90-pixel-high banner, otherwise the 50-pixel one; the slot
     * is cleared and the previous view destroyed first.
     */
    public void loadFbBanner(final FrameLayout frameLayout) {
        frameLayout.removeAllViews();
        if (fbBannerView != null) {
            fbBannerView.destroy();
        }
        if(Global.useLargeBanner) {
            fbBannerView = new com.facebook.ads.AdView(appContext, fbBannerUnitId, AdSize.BANNER_HEIGHT_90);
        }else{
            fbBannerView = new com.facebook.ads.AdView(appContext, fbBannerUnitId, AdSize.BANNER_HEIGHT_50);
        }
        frameLayout.addView(fbBannerView);

        // Set a listener to get notified on changes or when the user interact with the ad.
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                bannerFailCount++;
                // This goes back to loadBannerWithFallback, which stops once bannerFailCount
                // reaches the limit.
                loadBannerWithFallback(frameLayout);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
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

        // Request an ad
        fbBannerView.loadAd(fbBannerView.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Uses fbNativeUnitId set by loadNextNative; a failure counts toward nativeFailCount and calls
     * loadNextNative, which picks the next network or falls back to banners.
     */
    public void loadFbNativeAd(final FrameLayout frameLayout) {
        // The ad held before is released as in onDestroy.
        if (fbNativeAd != null) {
            fbNativeAd.unregisterView();
            fbNativeAd.destroy();
        }
        // Instantiate a NativeAd object.
        fbNativeAd = new NativeAd(this, fbNativeUnitId);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                nativeFailCount++;
                // By now loadNextNative has moved nativeAdState to AdMob if AdMob native ads are
                // enabled, so the retry goes to the other network.
                loadNextNative(frameLayout);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (fbNativeAd == null || fbNativeAd != ad) {
                    // Ignore ads other than the current one
                    return;
                }
                // Unregister last ad
                fbNativeAd.unregisterView();

                // Inflate Native Ad into Container
                NativeAdLayout adView = (NativeAdLayout) getLayoutInflater().inflate(R.layout.fb_native_ad_unit, null);
                // The inflated layout must be a NativeAdLayout containing all the ids read in
                // populateFbNativeAd.
                populateFbNativeAd(fbNativeAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        fbNativeAd.loadAd(
                fbNativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Stores nativeAdLayout and fbMediaView in fields so onDestroy can release the media view; the
     * icon, media view and call-to-action button are registered as clickable.
     */
    private void populateFbNativeAd(NativeAd nativeAd, View adView) {
        MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdLayout = adView.findViewById(R.id.native_ad_container);

        fbMediaView = adView.findViewById(R.id.native_ad_media);
        fbMediaView.setListener(createMediaViewListener());

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is placed at index 0 after clearing the container, so a repeated load
        // leaves only one marker.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action, so the layout does
        // not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The title view shows the advertiser name, not a separate headline.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(fbMediaView);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and call-to-action views for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdLayout,
                fbMediaView,
                nativeAdIcon,
                clickableViews);

        // Tags let the SDK identify which view shows each asset.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Three cases: a non-null download link from Global.settings is used as is; a null link or a
     * null Global.settings falls back to a store address built from getPackageName(), the second
     * case with two spaces before the line break.
     */
    private void buildShareText(){
        if (Global.settings != null){
            String link = Global.settings.getDownloadLink();
            if (link != null){
                shareText = "Made with #"+ getResources().getString(R.string.app_name) + " \n Download now "+link;
            }else {
                shareText = "Made with #"+ getResources().getString(R.string.app_name) + " \n Download now https://play.google.com/store/apps/details?id="+getPackageName();
            }
        }else {
            shareText = "Made with #"+ getResources().getString(R.string.app_name) + "  \n Download now https://play.google.com/store/apps/details?id="+getPackageName();
        }
    }
}
