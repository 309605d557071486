/*
 * Runs a photo-frame editing screen. A frame image, listed from a per-frame folder, sits in a
 * fixed-size editing area where the user adds text and image stickers, changes text font and
 * color, and sets overlay opacity; then the area is captured to a JPEG and a share screen opens.
 * When online with settings loaded, saving goes through startWithAd, which queues the share
 * intent, may show an interstitial after a one-second progress dialog, and leaves launching to
 * launchPendingIntent. Banner and interstitial loads alternate between AdMob (state 1) and
 * Facebook (state 2) through shared state in Global's data manager, gated by Global.settings.
 * Fonts arrive asynchronously from the platform font provider, and the flags canFinish and
 * editsSaved decide what Back does.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.InputType;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.provider.FontsContractCompat;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import helper.AdIdHelper;
import helper.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Implements OnItemSelectedListener so the font Gallery set up in onCreate can report selections
 * straight to onItemSelected.
 */
public class PhotoBgEditorActivity  extends Activity implements AdapterView.OnItemSelectedListener {

    private Context context;
    /**
     * Directory holding the frame images, set in onCreate to backgroundDir plus "/." plus
     * frameIndex; it is used both for listing thumbnails and for decoding or saving the chosen
     * frame file.
     */
    String folderPath;
    /**
     * File names listed from folderPath. The frame adapter shows them in order, and a tapped child
     * position indexes this array directly, so both must come from the same list.
     */
    public String[] imageNames;
    /**
     * Both are derived from AppConstants.screenWidth in onCreate: thumbSize is a quarter of it,
     * galleryHeight is 1.66 times it, truncated.
     */
    int thumbSize, galleryHeight;
    private RecyclerView frameList;
    private RecyclerView.Adapter frameAdapter;
    /**
     * Position of the last tapped frame thumbnail in frameList.
     */
    int selectedFrame;

    /**
     * Points at the JPEG written by the latest saveBitmap call and is set back to null when
     * another frame is chosen.
     */
    File savedFile;
    String fbBannerId, fbInterstitialId;
    String admobBannerId, admobInterstitialId;

    /**
     * textInput is the last entered text and prefills the add-text dialog; fontFamily is the
     * family name that createTextSticker turns into a font query.
     */
    String textInput, fontFamily;
    private StickerView stickerView;
    /**
     * The sticker built inside the font callback of createTextSticker just before it is added to
     * stickerView.
     */
    private TextSticker pendingTextSticker;
    /**
     * Most recent typeface returned by a font request, written by both font callbacks.
     */
    public Typeface typeface;
    /**
     * Family names from R.array.family_names; gallery positions and AppConstants.fontIndex are
     * indexes into this array, so they must stay below its length.
     */
    String[] fontFamilies;
    //UI
    SeekBar opacitySeekBar;
    FrameLayout cameraPreview;
    /**
     * frameImageView shows the chosen frame; overlayImageView has its alpha driven by
     * opacitySeekBar.
     */
    ImageView frameImageView, overlayImageView;
    LinearLayout bottomBar, fontStyleLayout;
    /**
     * The editing area that AdIdHelper.captureView draws into a bitmap on save; it is the same
     * view as galleryImageLayout sized in onCreate.
     */
    ViewGroup galleryLayout;

    /**
     * The text sticker that font and color changes act on, refreshed from
     * stickerView.getCurrentSticker before each change.
     */
    private TextSticker selectedTextSticker;
    Gallery fontGallery;
    private Activity activity;
    /**
     * Used here only for listFiles; captureView and getAdUnitId are called on the class itself.
     */
    AdIdHelper fileHelper = null;
    /**
     * When true, Back hides the edit panels; when false, Back shows the exit-or-save dialog.
     * hideEditors sets it false and the actionBG button sets it true.
     */
    boolean editsSaved = true;
    /**
     * When true, Back finishes at once. A successful save sets it true; choosing a frame, opening
     * stickers or the color button sets it false.
     */
    boolean canFinish = false;
    // ADS
    NetworkChecker networkChecker = null;
    /**
     * Handler on the lazily started "fonts" thread, shared by every font request and stopped in
     * onDestroy.
     */
    private Handler fontHandler = null;

    /**
     * Appended to each ad id resource string before it is passed to AdIdHelper.getAdUnitId.
     */
    String logTag = "PhotoBgEditorActivity";
    private com.google.android.gms.ads.AdView admobBanner = null;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
    private AdView fbBanner = null;
    private InterstitialAd fbInterstitial = null;
    /**
     * Navigation queued by startWithAd and consumed by launchPendingIntent: a pendingRequestCode
     * above 0 means startActivityForResult, and pendingFinish asks for this activity to finish
     * after the launch.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;
    /**
     * Set by loadInterstitial; when false, startWithAd skips the delay dialog and the ad and
     * launches at once.
     */
    Boolean adReady = true;
    /**
     * Banner load failures added up by the failure listeners; compared against
     * Global.settings.getBannerRetryLimit and reset to 0 when the limit is reached, which ends the
     * retries.
     */
    int adFailCount = 0;
    LinearLayout adsLayout;


    /**
     * Public and static so it can be reached from outside this activity; onCreate assigns a new
     * FrameClickListener on each creation.
     */
    public static View.OnClickListener frameClickListener;

    /**
     * Compresses the captured bitmap, writes it under the app folder on external storage, asks for
     * media scanning and opens ShareFromPagerActivity with the path, through an interstitial when
     * online. Any exception is printed and recorded to Crashlytics, and then no share screen
     * opens.
     */
    private void saveBitmap(Bitmap bmp) {
        try {

            // Show Toast
            Toast.makeText(activity, "Please Wait, while saving Image.......", Toast.LENGTH_SHORT).show();

            // Create Path to save Image
            String fullPath = Environment.getExternalStorageDirectory() + "/" + this.getResources().getString(R.string.app_path) + "/"+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_Image.jpg";

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; the whole compressed image is held in
            // memory before being written in one call.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            File file = new File(fullPath);
            savedFile = file;

            scanMediaFile(file);
            // createNewFile returns false without error if the file already exists; if the app
            // folder is missing it throws IOException, which the catch below records.
            file.createNewFile();

            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();

            // The broadcast asks the media scanner to index the finished file so it shows up in
            // gallery apps.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            sendBroadcast(scanIntent);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_save), Toast.LENGTH_SHORT).show();

            Intent shareIntent = new Intent(getApplicationContext(), ShareFromPagerActivity.class);
            shareIntent.putExtra("ImagePath", fullPath);
            // ShareFromPagerActivity reads both extras: the saved path and the fixed choice value
            // 1.
            shareIntent.putExtra("choice", 1);

            // With a connection and loaded settings the share intent goes through startWithAd with
            // request code 0 and no finish, so launchPendingIntent later starts it with
            // startActivity and keeps this screen. Either way canFinish becomes true, so the next
            // Back leaves at once.
            if(networkChecker.isConnected() && Global.settings != null){
                canFinish = true;
                startWithAd(shareIntent,0,false);
            }else{
                startActivity(shareIntent);
                canFinish = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e2) {
            e2.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e2);
        }
    }
    /**
     * Handles taps on frame thumbnails by turning the tapped item view back into its adapter
     * position and showing that frame.
     */
    private class FrameClickListener implements View.OnClickListener {
        private FrameClickListener(Context context) {
        }

        @Override
        public void onClick(View view) {
            selectFrame(view);
        }

        private void selectFrame(View view) {
            // getChildPosition gives the adapter position of the tapped item view; it indexes
            // imageNames, so an out-of-range position throws and is caught below with the frame
            // left unchanged.
            int pos = frameList.getChildPosition(view);
            frameList.findViewHolderForPosition(pos);
            // A new frame changes the screen, so Back must no longer simply finish.
            canFinish = false;
            try {
                selectedFrame = pos;
                // The frame file is decoded from disk on every tap, at full size, on the main
                // thread.
                BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(folderPath + "/" + imageNames[pos]));
                frameImageView.setImageDrawable(drawable);
                // Cleared so savedFile no longer points at a capture of the previous frame.
                savedFile = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks MediaScannerConnection to scan one path; the completion callback is empty, so the
     * outcome is not used.
     */
    private void scanMediaFile(File photo) {
        MediaScannerConnection.scanFile(this, new String[]{photo.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Hides every edit panel and calls setLocked(true) on the sticker view before capture. editsSaved is
     * set to false, which makes the next Back press ask before leaving.
     */
    private void hideEditors(){
        if(frameList != null){
            frameList.setVisibility(View.GONE);
        }
        if(fontStyleLayout != null){
            fontStyleLayout.setVisibility(View.GONE);
        }
        if(opacitySeekBar != null){
            opacitySeekBar.setVisibility(View.GONE);
        }
        if (stickerView != null) {
            stickerView.setLocked(true);
        }
        editsSaved = false;
    }

    /**
     * Asks for text with the last entry filled in. Blank or whitespace-only input is replaced with
     * the default input_text string. The font comes from fontFamilies at the stored fontIndex
     * index, so that index must stay inside the array.
     */
    private void showAddTextDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.title_text_add));
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            // Prefills the field with the previous text so it can be edited; on first use
            // textInput is null, which EditText shows as an empty field.
            input.setText(textInput);
            alert.setView(input);
            alert.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        textInput = input.getText().toString();
                        if (textInput.trim().equalsIgnoreCase("")) {
                            textInput = getResources().getString(R.string.input_text);
                        }
                        // An out-of-range fontIndex throws here; the catch only prints it, so no
                        // sticker is created and the text is kept in textInput.
                        fontFamily = fontFamilies[AppConstants.fontIndex];
                        // createTextSticker is asynchronous: the new sticker appears only once the
                        // font provider returns the typeface.
                        createTextSticker();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            alert.setNegativeButton(getResources().getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

            alert.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Gives AdMob an adaptive anchored banner size for the full screen width in the current
     * orientation, converting the width from pixels to dp first.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Ad width in dp, taken from the full screen width
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Truncating division, e.g. 1080 px at density 2.625 gives 411.4, stored as 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.context, adWidth);
    }

    /**
     * Loads the next banner after an AdMob fixed-size failure, alternating between AdMob
     * (bannerAdState 1) and Facebook (state 2). Once adFailCount reaches the retry limit it only
     * resets the count to 0 and loads nothing, which ends the retry chain.
     */
    public void rotateBannerAd(LinearLayout banner) {
        try {
            if (networkChecker.isConnected()) {
                // With a limit of 3: the first failure makes the count 1 and a new banner loads,
                // the second makes 2 and another loads, the third makes 3, the test fails and the
                // count is reset with nothing loaded.
                if (adFailCount < Global.settings.getBannerRetryLimit()) {
                    // rotate the ad program ADMOB 1 , FACEBOOK 2
                    if (Global.getDataManager().bannerAdState == 1 && Global.settings.isAdmobBannerEnabled()
                            && Global.settings.isAdmobEnabled()) {
                        // The unit id comes from AdIdHelper.getAdUnitId, given the banner resource
                        // string joined with logTag.
                        admobBannerId = AdIdHelper.getAdUnitId(this.getResources().getString(R.string.admob_banner) + logTag);
                        if (admobBannerId != "") {
                            // loadAdmobBanner uses the fixed 320x50 size, and its failure listener
                            // calls back into this method after counting the failure.
                            loadAdmobBanner(banner);
                        }
                        // The state moves to the other network only if that network is enabled, so
                        // with just one network on every retry stays with it.
                        if (Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookBannerEnabled()
                                && Global.settings.isFacebookEnabled()) {
                            Global.getDataManager().bannerAdState = 2;
                        }
                    } else if (Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookBannerEnabled()
                            && Global.settings.isFacebookEnabled()) {
                        fbBannerId = AdIdHelper.getAdUnitId(this.getResources().getString(R.string.fb_banner) + logTag);
                        if (fbBannerId != "") {
                            // loadFbBanner's error listener goes to loadBannerAd rather than back
                            // here; both check the same retry limit.
                            loadFbBanner(banner);
                        }
                        if (Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobBannerEnabled()
                                && Global.settings.isAdmobEnabled()) {
                            Global.getDataManager().bannerAdState = 1;
                        }
                    }
                } else {
                    adFailCount = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored file name is decoded from AppConstants.encodedFrameUrl and joined to baseUrl and
     * folderName. The image is shown in the view and also saved under folderPath as frameFileName. It
     * runs only when frameFileName is set.
     */
    private void loadFrameImage(ImageView view) {
        try {

            if (AppConstants.frameFileName != null) {
                String imageUrl = AppConstants.encodedFrameUrl;
                // Global.cipher.decrypt turns the stored value into the file name, and trim
                // removes surrounding whitespace before it is joined to baseUrl and folderName.
                String imageName = new String(Global.cipher.decrypt(imageUrl));
                String path = Global.baseUrl + Global.folderName + imageName.trim();
                // Ion loads the URL into the view with fitXY scaling and shows the error drawable
                // if the request fails.
                Builders.IV.F<?> requestBuilder = Ion.with(view).error(R.drawable.ic_baseline_error_outline_24).fitXY();
                requestBuilder.load(path);
                // A second, separate request downloads the same URL to folderPath, so a later
                // onCreate finds the file and decodes it locally instead of downloading.
                Ion.with(context).load(path).write(new File(folderPath + "/" + AppConstants.frameFileName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily starts one "fonts" HandlerThread and reuses it for every font request. The thread is
     * quit in onDestroy.
     */
    private Handler getFontHandler() {
        if (fontHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            fontHandler = new Handler(handlerThread.getLooper());
        }
        return fontHandler;
    }

    /**
     * Requests the named font from the platform font provider. The callback applies it only if the
     * current sticker is still a TextSticker when the font arrives. Otherwise the font is kept in
     * typeface, and nothing else changes.
     */
    private void applyFont(String fontName) {
        FontQuery fontQuery = new FontQuery(fontName);
        String query = fontQuery.build();
        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            public void onTypefaceRetrieved(Typeface typeface) {
                // The typeface is stored even when no text sticker is current, but then nothing is
                // redrawn.
                PhotoBgEditorActivity.this.typeface = typeface;
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    selectedTextSticker.setTypeface(typeface);
                    // The same sticker object is passed to replace and the view is invalidated, so
                    // the text redraws in the new typeface.
                    stickerView.replace(selectedTextSticker);
                    stickerView.invalidate();
                }
            }

            public void onTypefaceRequestFailed(int reason) {
                Activity activity = PhotoBgEditorActivity.this;
                // request_failed formats the numeric failure reason from the font provider into
                // the toast.
                Toast.makeText(activity, activity.getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
            }
        };
        // The provider authority, package and certificate array name the Google Play services font
        // provider; the query string comes from FontQuery built on the family name.
        FontsContractCompat.requestFont(this, new androidx.core.provider.FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query, R.array.com_google_android_gms_fonts_certs), callback, getFontHandler());
    }

    /**
     * Creates a text sticker only after its font arrives: it requests fontFamily, then builds a
     * TextSticker with textInput, centered, filled with the gradient shader if one is set or else
     * defaultColor, sizes the text and adds it. If the request fails, a toast shows and no sticker
     * is added.
     */
    private void createTextSticker() {
        FontQuery fontQuery = new FontQuery(fontFamily);
        String query = fontQuery.build();
        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            public void onTypefaceRetrieved(Typeface typeface) {
                PhotoBgEditorActivity.this.typeface = typeface;
                pendingTextSticker = new TextSticker(activity);
                pendingTextSticker.setDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                pendingTextSticker.setText(textInput);
                pendingTextSticker.setTypeface(typeface);
                pendingTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                // A stored gradient takes priority over defaultColor; showColorPicker clears it
                // when a solid color is applied.
                if (AppConstants.gradientShader != null) {
                    pendingTextSticker.setShader(AppConstants.gradientShader);
                } else {
                    pendingTextSticker.setTextColor(AppConstants.defaultColor);
                }
                // resizeText runs after text, typeface and alignment are set, so the sizing uses
                // their final values.
                pendingTextSticker.resizeText();
                stickerView.addSticker(pendingTextSticker);
            }

            public void onTypefaceRequestFailed(int reason) {
                Activity activity = PhotoBgEditorActivity.this;
                Toast.makeText(activity, activity.getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
            }
        };
        FontsContractCompat.requestFont(this, new androidx.core.provider.FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query, R.array.com_google_android_gms_fonts_certs), callback, getFontHandler());
    }

    /**
     * Picker changes write to AppConstants.defaultColor right away, even if no button is pressed.
     * The button applies that color to the current TextSticker and clears the gradient, so the solid
     * color takes effect. The cleared gradient also affects text stickers made later.
     */
    public void showColorPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_font_color));
        View colorpick = getLayoutInflater().inflate(R.layout.color_dialog_vertical, null);
        builder.setView(colorpick);
        final ColorPicker picker = colorpick.findViewById(R.id.picker);
        SVBar svb = colorpick.findViewById(R.id.svbar);
        OpacityBar opacityBar = colorpick.findViewById(R.id.opacitybar);
        Button button1 = (Button) colorpick.findViewById(R.id.button1);
        // builder.show() both creates and shows the dialog; the returned dialog is kept so the
        // button can dismiss it.
        final AlertDialog dialog = builder.show();
        // The picker starts at the current defaultColor; this runs before the listener is
        // attached, so the initial set writes nothing back.
        picker.setColor(AppConstants.defaultColor);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    selectedTextSticker.setTextColor(AppConstants.defaultColor);
                    AppConstants.gradientShader = null;
                    selectedTextSticker.setShader(AppConstants.gradientShader);
                    stickerView.replace(selectedTextSticker);
                    stickerView.invalidate();
                }
                dialog.dismiss();
            }
        });
        // Linking the SV and opacity bars makes their changes feed the picker's color, which the
        // listener below then copies into defaultColor.
        picker.addSVBar(svb);
        picker.addOpacityBar(opacityBar);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                AppConstants.defaultColor = color;
            }
        });
    }

    /**
     * Queues the intent, then either shows a one-second loading dialog followed by
     * showInterstitial, or launches at once through launchPendingIntent. The ad path needs a
     * connection, at least one network with both its master and interstitial switches on, and
     * adReady true.
     */
    public void startWithAd(Intent intent, int requestCode, boolean finish) {
        try {
            pendingIntent = intent;
            pendingRequestCode = requestCode;
            pendingFinish = finish;
            if (networkChecker.isConnected()
                    && ((Global.settings.isFacebookEnabled() && Global.settings.isFacebookInterstitialEnabled()) || (Global.settings
                    .isAdmobEnabled() && Global.settings.isAdmobInterstitialEnabled()))
                    && adReady == true) {
                AdDelayTask task = new AdDelayTask();
                task.execute();
            } else {
                launchPendingIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable progress dialog on the main thread, waits about one second in the
     * background, then calls showInterstitial, which either shows an ad or launches the queued
     * intent.
     */
    private class AdDelayTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created with the activity context when the task object is built, before onPreExecute
         * shows it.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        @Override
        protected Void doInBackground(Void... arg0) {
            // Short pause while the loading dialog is shown
            try {
                // The sleep runs on the AsyncTask background thread, so the main thread stays free
                // while the dialog is up.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Runs on the main thread after the dialog is gone; any navigation from here goes
                // through launchPendingIntent.
                showInterstitial();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    // Non-cancelable, so Back cannot close the dialog before the ad step runs.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First banner load. It stops at the retry limit as rotateBannerAd does, and for network 1
     * it uses the adaptive-width loader rather than the fixed 320x50 one. It switches
     * bannerAdState after loading, as rotateBannerAd does.
     */
    public void loadBannerAd(LinearLayout banner) {
        try {
            // Failures reaching the limit end the retries here too, as in rotateBannerAd.
            if (adFailCount >= Global.settings.getBannerRetryLimit()) {
                adFailCount = 0;
                return;
            }
            // Offline, nothing loads and adFailCount keeps its value.
            if (networkChecker.isConnected()) {

                // rotate the ad program ADMOB 1 , FACEBOOK 2
                if (Global.getDataManager().bannerAdState == 1 && Global.settings.isAdmobBannerEnabled()
                        && Global.settings.isAdmobEnabled()) {
                    admobBannerId = AdIdHelper.getAdUnitId(this.getResources().getString(R.string.admob_banner) + logTag);
                    if (admobBannerId != "") {
                        // The adaptive loader treats a no-fill error differently from other load
                        // errors in its failure listener.
                        loadAdmobBannerWithFallback(banner);
                    }
                    if (Global.getDataManager().bannerAdState == 1 && Global.settings.isFacebookBannerEnabled()
                            && Global.settings.isFacebookEnabled()) {
                        Global.getDataManager().bannerAdState = 2;
                    }
                } else if (Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookBannerEnabled()
                        && Global.settings.isFacebookEnabled()) {
                    fbBannerId = AdIdHelper.getAdUnitId(this.getResources().getString(R.string.fb_banner) + logTag);
                    if (fbBannerId != "") {
                        loadFbBanner(banner);
                    }
                    if (Global.getDataManager().bannerAdState == 2 && Global.settings.isAdmobBannerEnabled()
                            && Global.settings.isAdmobEnabled()) {
                        Global.getDataManager().bannerAdState = 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows an interstitial from the network selected by interstitialAdState (1 or 2). If that network
     * has no loaded ad, the queued intent is launched at once, so navigation never waits on an ad.
     * After each attempt the shared selector switches to the other network, but only if the other
     * network is enabled. With one network enabled, it stays on that one.
     */
    public void showInterstitial() {
        // rotate the ad program ADMOB 1 , FACEBOOK 2
        if (Global.getDataManager().interstitialAdState == 1 && Global.settings.isAdmobInterstitialEnabled()
                && Global.settings.isAdmobEnabled()) {
            if (admobInterstitial != null
                    && admobInterstitial.isLoaded()) {
                // After a shown ad, the queued intent is launched from onAdClosed, set in
                // loadAdmobInterstitial.
                admobInterstitial.show();
            } else {
                launchPendingIntent();
            }

            if (Global.getDataManager().interstitialAdState == 1
                    && Global.settings.isFacebookInterstitialEnabled()
                    && Global.settings.isFacebookEnabled()) {
                Global.getDataManager().interstitialAdState = 2;
            }
        } else if (Global.getDataManager().interstitialAdState == 2 && Global.settings.isFacebookInterstitialEnabled()
                && Global.settings.isFacebookEnabled()) {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                // After a shown ad, the queued intent is launched from onInterstitialDismissed,
                // set in loadFbInterstitial.
                fbInterstitial.show();
            } else {
                launchPendingIntent();
            }

            if (Global.getDataManager().interstitialAdState == 2 && Global.settings.isAdmobInterstitialEnabled()
                    && Global.settings.isAdmobEnabled()) {
                Global.getDataManager().interstitialAdState = 1;
            }
        } else {
            // No network matches the current state with its switches on, so navigation goes ahead
            // at once.
            launchPendingIntent();
        }
    }

    /**
     * Replaces whatever is in the banner container with a fixed 320x50 AdMob view and requests an
     * ad. Each failure adds one to adFailCount and passes to rotateBannerAd, which stops once the
     * retry limit is reached.
     */
    public void loadAdmobBanner(LinearLayout banner) {
        banner.removeAllViews();
        admobBanner = new com.google.android.gms.ads.AdView(this);
        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(320,50);
        admobBanner.setAdSize(adSize);
        admobBanner.setAdUnitId(admobBannerId);
        banner.addView(admobBanner);
        AdRequest.Builder builder = null;
        // With nonPersonalizedAds set, the extras bundle from Global.createAdRequestBundle is
        // attached for the AdMob adapter; otherwise a plain request is built.
        if (Global.nonPersonalizedAds) {
            builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
        } else {
            builder = new AdRequest.Builder();
        }

        AdRequest adRequest = builder.build();
        admobBanner.loadAd(adRequest);

        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adFailCount = adFailCount + 1;
                rotateBannerAd(banner);
            }
        });
    }

    /**
     * Facebook banner, 90 high when Global.useLargeBanner is set, otherwise 50. An error adds one
     * to adFailCount and calls loadBannerAd, which checks that count.
     */
    public void loadFbBanner(LinearLayout banner) {
        // Removing the old views first leaves only the new banner in the container.
        banner.removeAllViews();
        if (Global.useLargeBanner) {
            fbBanner = new AdView(context, fbBannerId,
                    AdSize.BANNER_HEIGHT_90);
        } else {
            fbBanner = new AdView(context, fbBannerId,
                    AdSize.BANNER_HEIGHT_50);
        }
        banner.addView(fbBanner);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adFailCount = adFailCount + 1;
                loadBannerAd(banner);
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

        // The listener goes in through the load config; only onError acts, while the other
        // callbacks are empty.
        AdView.AdViewLoadConfig adViewLoadConfig = fbBanner
                .buildLoadAdConfig().withAdListener(adListener).build();
        fbBanner.loadAd(adViewLoadConfig);
    }

    /**
     * Starts the queued intent in one of three ways and clears it, so a later ad callback cannot
     * start it twice. A request code above 0 uses startActivityForResult and returns before
     * finish, so pendingFinish has no effect there; otherwise, without pendingFinish it starts the
     * intent, keeps this screen and preloads the next interstitial; with pendingFinish it starts
     * the intent and finishes.
     */
    public void launchPendingIntent() {
        if (pendingIntent != null) {
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                pendingIntent = null;
                pendingRequestCode = 0;
                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (!pendingFinish) {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingFinish = false;
                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Only this branch preloads a fresh interstitial after launching.
                    loadInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingFinish = false;
                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        } else if (pendingFinish) {
            finish();
        }
    }

    /**
     * A close (onAdClosed) or a load failure (onAdFailedToLoad) both go to launchPendingIntent.
     * A failed preload therefore triggers a launch only if an intent is already queued.
     */
    public void loadAdmobInterstitial() {
        // A new InterstitialAd replaces the previous one on each call, so isLoaded in
        // showInterstitial refers to the latest request.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(admobInterstitialId);
        AdRequest.Builder builder = null;
        if (Global.nonPersonalizedAds) {
            builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
        } else {
            builder = new AdRequest.Builder();
        }
        AdRequest adRequest = builder.build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                launchPendingIntent();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                launchPendingIntent();
            }
        });
    }

    /**
     * Preloads an interstitial for the current interstitialAdState only. adReady becomes false when the
     * decoded id is empty, so startWithAd then skips the ad delay and launches directly. If
     * neither branch matches, adReady keeps its previous value.
     */
    public void loadInterstitial() {
        if (Global.settings.isAdmobInterstitialEnabled() && Global.getDataManager().interstitialAdState == 1
                && Global.settings.isAdmobEnabled()) {
            admobInterstitialId = AdIdHelper.getAdUnitId(this.getResources().getString(R.string.admob_inter) + logTag);
            if (admobInterstitialId == "") {
                adReady = false;
            } else {
                adReady = true;
                loadAdmobInterstitial();
            }
        } else if (Global.settings.isFacebookInterstitialEnabled() && Global.getDataManager().interstitialAdState == 2
                && Global.settings.isFacebookEnabled()) {
            fbInterstitialId = AdIdHelper.getAdUnitId(this.getResources().getString(R.string.fb_inter) + logTag);
            if (fbInterstitialId == "") {
                adReady = false;
            } else {
                adReady = true;
                loadFbInterstitial();
            }
        }
    }

    /**
     * Builds and loads a Facebook interstitial for fbInterstitialId; dismissal or an error hands
     * over to launchPendingIntent, the same as the AdMob listener does.
     */
    public void loadFbInterstitial() {
        fbInterstitial = new InterstitialAd(this, fbInterstitialId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                launchPendingIntent();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                launchPendingIntent();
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

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitial
                .buildLoadAdConfig().withAdListener(interstitialAdListener)
                .build();

        fbInterstitial.loadAd(loadAdConfig);
    }

    /**
     * Request 1 with RESULT_OK carries the text, the font index and the color. The font index
     * is also stored as fontIndex, so later dialogs reuse it. Request 8 carries a sticker image
     * path, and a null path is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            textInput = data.getStringExtra("text");
            AppConstants.fontIndex = data.getExtras().getInt("textTypeface");
            // fontIndex must be inside fontFamilies or this line throws.
            fontFamily = fontFamilies[AppConstants.fontIndex];
            AppConstants.defaultColor = data.getExtras().getInt("textColor");
            // As with the dialog path, the sticker appears only after the font callback.
            createTextSticker();
        }

        if (requestCode == 8 && resultCode == RESULT_OK) {
            try {
                String path = data.getStringExtra("imgPath");
                if (path != null) {
                    // Drawable.createFromPath decodes the file at the returned path; an exception
                    // while building or adding the sticker is printed and recorded to Crashlytics.
                    stickerView.addSticker(new com.xiaopo.flying.sticker.DrawableSticker(Drawable.createFromPath(path)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
        // The base class is called after both request codes are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back has three outcomes: finish when canFinish is set; hide the edit panels when editsSaved
     * is true; otherwise a non-cancelable dialog offers Exit or Save. On an unsaved screen the
     * first Back hides the panels and sets editsSaved false, and the second shows the dialog.
     */
    @Override
    public void onBackPressed() {
        if (canFinish) {
            finish();
        } else {
            if (editsSaved) {
                hideEditors();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Won't be able to recover this file?");
                alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // The caller gets an OK result with an empty intent even
                        // though nothing was saved.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                alert.setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        hideEditors();
                        // hideEditors runs before captureView, so stickers are locked when the
                        // editing area is drawn into the bitmap.
                        saveBitmap(AdIdHelper.captureView(galleryLayout));
                    }
                });

                alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Back inside the dialog only dismisses it; returning true consumes every
                        // key, so other keys do nothing while the dialog is open.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
                // Touches outside the dialog do not dismiss it; the key listener above is the only
                // way to close it without choosing.
                alert.setCancelable(false);

                alert.show();
            }
        }
    }

    /**
     * Sizes the editing area, configures the sticker view and its icons, fills the font gallery,
     * starts ads, wires the opacity slider and action buttons, shows or downloads the frame, and
     * builds the frame list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_bg);
        context = this;

        networkChecker = new NetworkChecker(this);
        fileHelper = new AdIdHelper();
        // Frame files are read from a dot-prefixed folder under backgroundDir named by frameIndex.
        String path = Global.backgroundDir + "/." + AppConstants.frameIndex;
        folderPath = path;
        // imageNames comes from listFiles on this folder; the frame adapter is built from this
        // same array further down.
        imageNames = fileHelper.listFiles(path);
        // Sizes come from AppConstants.screenWidth. With 1000, thumbs are 250 and the editing
        // area is 1000 wide by 1660 high (factor 1.66, truncated).
        thumbSize = AppConstants.screenWidth / 4;
        galleryHeight = (int) (AppConstants.screenWidth * 1.66);
        RelativeLayout galleryImageLayout = findViewById(R.id.galleryImageLayout);
        galleryImageLayout.getLayoutParams().height = galleryHeight;
        galleryImageLayout.getLayoutParams().width = AppConstants.screenWidth;
        galleryImageLayout.requestLayout();
        activity = this;
        stickerView = (StickerView) findViewById(R.id.sticker_view_new);

        Drawable closeDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        com.xiaopo.flying.sticker.BitmapStickerIcon closeIcon = new com.xiaopo.flying.sticker.BitmapStickerIcon(closeDrawable, 0);
        closeIcon.setIconEvent(new com.xiaopo.flying.sticker.DeleteIconEvent());
        Drawable scaleDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        com.xiaopo.flying.sticker.BitmapStickerIcon scaleIcon = new com.xiaopo.flying.sticker.BitmapStickerIcon(scaleDrawable, 3);
        scaleIcon.setIconEvent(new com.xiaopo.flying.sticker.ZoomIconEvent());
        Drawable flipDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        com.xiaopo.flying.sticker.BitmapStickerIcon flipIcon = new com.xiaopo.flying.sticker.BitmapStickerIcon(flipDrawable, 1);

        flipIcon.setIconEvent(new com.xiaopo.flying.sticker.FlipHorizontallyEvent());

        // The three icons delete, zoom and flip the selected sticker through their attached icon
        // events.
        stickerView.setIcons(Arrays.asList(new com.xiaopo.flying.sticker.BitmapStickerIcon[]{closeIcon, scaleIcon, flipIcon}));

        stickerView.setBackgroundColor(Color.TRANSPARENT);

        // setLocked(false) here matches the setLocked(true) in hideEditors, which runs before capture. Each touch
        // calls setLocked(false) again.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                stickerView.setLocked(false);
                // Returning false lets StickerView's own touch handling still receive the event
                // after unlocking.
                return false;
            }
        });

        fontFamilies = getResources().getStringArray(R.array.family_names);
        fontGallery = (Gallery) findViewById(R.id.fontGalley);
        // The gallery lists fontFamilies, so its positions are the indexes that onItemSelected
        // stores.
        GalleryTextAdapter adapter = new GalleryTextAdapter(this, fontFamilies);
        fontGallery.setAdapter(adapter);
        fontGallery.setOnItemSelectedListener(this);

        galleryLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);
        cameraPreview = (FrameLayout) findViewById(R.id.camera_preview1);
        frameImageView = (ImageView) findViewById(R.id.imgFrames);
        overlayImageView = (ImageView) findViewById(R.id.imgOverlay);
        bottomBar = (LinearLayout) findViewById(R.id.bottombar_Main);
        fontStyleLayout = findViewById(R.id.llFontStyle);
        opacitySeekBar = findViewById(R.id.seekOverlay);
        fontStyleLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        opacitySeekBar.setVisibility(View.GONE);
        adsLayout = findViewById(R.id.llAds);

        // Ads load only when online with Global.settings present; offline the banner container is
        // hidden, while online with null settings nothing loads and the container stays visible.
        if(networkChecker.isConnected()){
            if(Global.settings != null){
                loadBannerAd(adsLayout);
                loadInterstitial();
            }
        }else{
            LinearLayout adLayout = findViewById(R.id.llShowBanner);
            adLayout.setVisibility(View.GONE);
        }

        opacitySeekBar.setProgress(0);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean arg2) {

                // Alpha mapping: progress 0 or 1 gives 0.1, otherwise progress divided by 10, e.g.
                // 5 gives 0.5 and 10 gives 1.0, so the overlay never becomes fully transparent.
                float value = 0.1f;
                if (progress > 1) {
                    value = (float) (progress / 10.0);
                }
                try {
                    overlayImageView.setAlpha(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.emoji_smily)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // canFinish is cleared before choosing a sticker; the picked image
                            // returns as request 8 in onActivityResult.
                            canFinish = false;
                            Intent intent = new Intent(getApplicationContext(),
                                    StickerForEditorActivity.class);
                            startActivityForResult(intent, 8);
                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        findViewById(R.id.btnTextAdd)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showAddTextDialog();
                    }
                });
        findViewById(R.id.btnTextColor)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        canFinish = false;
                        if (stickerView.getCurrentSticker() instanceof TextSticker) {
                            selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                            // The sticker is captured before the dialog opens; the dialog's button
                            // reads the current sticker again when pressed.
                            showColorPicker();
                        } else {
                            Toast.makeText(PhotoBgEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        findViewById(R.id.btnFontStyle)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // frameList is assigned later in onCreate, before any click can run, so it
                        // is set by the time this listener runs.
                        frameList.setVisibility(View.GONE);
                        opacitySeekBar.setVisibility(View.GONE);

                        // The button toggles: a second press hides the font panel, and opening it
                        // needs a selected TextSticker.
                        if (fontStyleLayout != null && fontStyleLayout.getVisibility() == View.VISIBLE) {
                            fontStyleLayout.setVisibility(View.GONE);
                        } else if (stickerView.getCurrentSticker() instanceof TextSticker) {
                            selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                            if (fontStyleLayout != null) {
                                fontStyleLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(PhotoBgEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        if (AppConstants.frameFileName != null) {

            File file = new File(folderPath, AppConstants.frameFileName);
            // A missing file or one under 1 KB is downloaded again, since length/1024 truncates:
            // 800 bytes gives 0 and calls loadFrameImage, 2048 bytes gives 2 and decodes locally.
            if (!file.exists() || Integer.parseInt(String.valueOf(file.length() / 1024)) == 0) {
                loadFrameImage(frameImageView);
            } else {
                Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(folderPath + "/" + AppConstants.frameFileName));
                frameImageView.setImageDrawable(d);
            }
        }
        frameClickListener = new FrameClickListener(this);

        frameList = (RecyclerView) findViewById(R.id.rviewFrame);
        frameList.setHasFixedSize(true);
        frameList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        LinearLayoutManager horizontalLayoutManagaer = new CenterZoomManager(getApplicationContext());
        // setOrientation(HORIZONTAL) is called on the layout manager before it is attached.
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(horizontalLayoutManagaer);

        // GalleryPathAdapter gets the same imageNames and folderPath, so a tapped position matches
        // the file FrameClickListener decodes.
        frameAdapter = new GalleryPathAdapter(imageNames, context, thumbSize, folderPath);
        frameList.setAdapter(frameAdapter);

        findViewById(R.id.actionBG)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // actionBG toggles between the opacity slider and the frame list,
                            // always hides the font panel and sets editsSaved true, so the next
                            // Back hides panels instead of asking.
                            if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                                frameList.setVisibility(View.VISIBLE);
                                opacitySeekBar.setVisibility(View.GONE);
                            } else {
                                opacitySeekBar.setVisibility(View.VISIBLE);
                                frameList.setVisibility(View.GONE);
                            }
                            fontStyleLayout.setVisibility(View.GONE);
                            editsSaved = true;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
        findViewById(R.id.save)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // hideEditors sets editsSaved false, but a successful saveBitmap sets
                            // canFinish true, so Back after a save finishes at once.
                            hideEditors();
                            saveBitmap(AdIdHelper.captureView(galleryLayout));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Releases the banner and interstitial views and stops the font thread; quitSafely lets
     * messages already due run before the looper stops.
     */
    @Override
    public void onDestroy() {
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        if (fontHandler != null) {
            fontHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    /**
     * Font gallery selection applies only while a TextSticker is current. The index is saved in
     * fontIndex so new text uses the same font.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        try {
            // Selections are ignored unless a TextSticker is current, so scrolling the gallery
            // alone changes neither fontIndex nor any sticker.
            if (pos >= 0 && stickerView.getCurrentSticker() instanceof TextSticker) {
                AppConstants.fontIndex = pos;
                applyFont(this.fontFamilies[pos]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Pauses the AdMob banner while the screen is not in front; onResume below resumes it.
     */
    @Override
    public void onPause() {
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

    /**
     * Loads an AdMob banner sized to the screen width. On failure, error code 3 goes to
     * rotateBannerAd and other codes add to adFailCount and go to loadBannerAd.
     */
    public void loadAdmobBannerWithFallback(LinearLayout banner) {
        banner.removeAllViews();
        admobBanner = new com.google.android.gms.ads.AdView(context);
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        admobBanner.setAdSize(adSize);
        admobBanner.setAdUnitId(admobBannerId);
        banner.addView(admobBanner);
        AdRequest.Builder builder = null;
        if (Global.nonPersonalizedAds) {
            builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
        } else {
            builder = new AdRequest.Builder();
        }
        AdRequest adRequest = builder.build();
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A no-fill error skips the count and goes to rotateBannerAd, which retries with
                // the fixed-size loaders; other errors add one and restart through loadBannerAd,
                // which checks the limit first.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    rotateBannerAd(banner);
                } else {
                    adFailCount = adFailCount + 1;
                    loadBannerAd(banner);
                }
            }
        });
    }
}
