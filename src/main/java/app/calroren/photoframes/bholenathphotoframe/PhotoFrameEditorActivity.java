/*
 * Lets the user place a picked photo under a decorative frame, tint it, flip it, add image and
 * text stickers, and save a capture of the whole layout as a JPEG. onCreate decodes the photo
 * (downsampled and turned upright from EXIF), loads or downloads the current frame, and wires
 * every button, list and gallery. tintByPreset feeds both the tint preview gallery and the applied
 * result, and fonts arrive through FontsContractCompat on one shared handler thread. Banner and
 * interstitial ads switch between AdMob and Facebook through state fields in
 * Global.getDataManager(). Saving queues the share screen with startWithAd, which may show an
 * interstitial before launchPendingIntent starts it.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;

import com.facebook.ads.AdSize;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.xiaopo.flying.sticker.StickerView;

import helper.AdIdHelper;
import helper.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PhotoFrameEditorActivity extends Activity implements AdapterView.OnItemSelectedListener
{
	private Activity activity;
	private com.xiaopo.flying.sticker.TextSticker selectedTextSticker;
	private RecyclerView frameRecyclerView;
	/**
	 * Public and static, so any class can reach it; onCreate replaces it with a new
	 * FrameClickListener each time the screen is built.
	 */
	public static View.OnClickListener frameItemClickListener;
	private Context appContext;
	private RecyclerView.Adapter frameAdapter;
	/**
	 * Names returned for workDir; a frame list position and frameIndex both index this array.
	 */
	public String imageFiles[] = null;
	AdIdHelper fileLister = null;
	/**
	 * Set true once a save has queued or started the share screen, and cleared by every edit; when
	 * true, onBackPressed finishes at once.
	 */
	boolean imageSaved = false;
	/**
	 * Starts true and is set true again by the effect button; hideEditingControls clears it, so
	 * the first back press only hides controls and the next one asks before exiting.
	 */
	boolean effectPanelShown = true;
	/**
	 * The "index" extra; value 2 means the "pic" extra is a content URI rather than a file path.
	 */
	int sourceType = 0;
	/**
	 * Created on first use by ensureFontHandler and quit in onDestroy.
	 */
	private Handler fontHandler = null;

	/**
	 * Hidden folder for the chosen frame set, e.g. frameDir "/f" and frameIndex 3 give "/f/.3".
	 */
	String workDir;

	private StickerView stickerView;
	/**
	 * Source for every tint, so presets never stack; the flip button replaces it with the flipped
	 * copy.
	 */
	Bitmap originalBitmap;
	/**
	 * Last tinted result shown in stickerLayer; equal to originalBitmap until a tint is chosen.
	 */
	Bitmap editedBitmap;
	/**
	 * File written by the last save; cleared whenever the frame or tint changes.
	 */
	File savedFile;
	/**
	 * Position of the applied frame in imageFiles; it stays 0 until a frame is tapped, and tints
	 * recolor the frame only when it is above 0.
	 */
	int frameIndex;
	int thumbSize;
	int layoutHeight;

	Gallery effectGallery;
	String imagePath;
	LinearLayout bottomBar, textOptionsLayout, fontStyleLayout;
	FrameLayout cameraPreview;
	/**
	 * Holds the photo inside cameraPreview; after its bitmap changes it is removed and added again
	 * so the new image shows.
	 */
	StickerTouchView stickerLayer;
	/**
	 * Same view as galleryImageLayout; saving captures it, so photo, frame and stickers end up in
	 * one image.
	 */
	ViewGroup captureLayout;


	private com.xiaopo.flying.sticker.TextSticker textSticker;
	Gallery fontGallery;
	/**
	 * Last text entered; it prefills the add-text dialog and becomes the text of the next text
	 * sticker.
	 */
	String overlayText;
	String fontFamily;
	String[] fontFamilies;
	public Typeface typeface;
	ImageView frameImageView;

	LinearLayout adsLayout;
	NetworkChecker networkChecker = null;

	String admobBannerId;
	String admobInterstitialId;
	String fbBannerId;
	String fbInterstitialId;
	String screenTag = "PhotoFrameEditorActivity";

	private com.google.android.gms.ads.AdView bannerAdView = null;
	private com.google.android.gms.ads.InterstitialAd interstitialAdMob = null;
	private com.facebook.ads.AdView fbBannerView = null;
	private com.facebook.ads.InterstitialAd fbInterstitial = null;

	/**
	 * Intent queued by startWithAd and started by launchPendingIntent once the ad step is over.
	 */
	Intent pendingIntent = null;
	/**
	 * Above 0 means the queued intent is started for a result and this screen stays open.
	 */
	int pendingRequestCode = 0;
	/**
	 * When true, launchPendingIntent finishes this screen after starting the queued intent.
	 */
	Boolean pendingDirectLaunch = false;
	/**
	 * Starts true; prepareInterstitialAd sets it false when no ad unit id is found, and
	 * startWithAd then skips the ad delay.
	 */
	Boolean interstitialReady = true;
	/**
	 * Counted by every banner load failure; the load and retry methods reset it to 0 and stop once
	 * it reaches the configured limit.
	 */
	int bannerRetryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dp_frm);
		appContext = PhotoFrameEditorActivity.this;
		networkChecker = new NetworkChecker(PhotoFrameEditorActivity.this);
		fileLister = new AdIdHelper();
		// Must be built before listing frames or reading the cached frame file, since both use
		// this folder.
		workDir = Global.frameDir + "/." + AppConstants.frameIndex;
		frameImageView = (ImageView) findViewById(R.id.imgFrames);
		// With no current frame name the frame view keeps its layout image.
		if (AppConstants.frameFileName != null)
		{
			File check = new File(workDir, AppConstants.frameFileName);
			// A cached frame is used only when its size in whole kilobytes is not 0; e.g. a
			// 900-byte partial file gives 0, so the frame is downloaded again.
			if (check.exists() && Integer.parseInt(String.valueOf(check.length()/1024)) != 0)
			{
				String imagePath = workDir + "/" + AppConstants.frameFileName;
				Bitmap frameBitmap = BitmapFactory.decodeFile(workDir + "/" + AppConstants.frameFileName);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), frameBitmap);
				frameImageView.setImageDrawable(bitmapDrawable);
			}
			else {
				loadFrameImage(frameImageView);
			}

		}
		// This array backs the frame adapter and the tint handler, so it must be filled before
		// either is created.
		imageFiles = fileLister.listFiles(workDir);
		// Thumbnails are a quarter of AppConstants.screenWidth, and the layout is 1.66 times
		// that value tall, e.g. 720 gives 180 and 1195.
		thumbSize = AppConstants.screenWidth / 4;
		layoutHeight = (int) (AppConstants.screenWidth * 1.66);
		RelativeLayout galleryImageLayout = (RelativeLayout) findViewById(R.id.galleryImageLayout);
		// Fixes the capture area to the screen width and the computed height, so saved images have
		// that size.
		galleryImageLayout.getLayoutParams().height = layoutHeight;
		galleryImageLayout.getLayoutParams().width = AppConstants.screenWidth;
		galleryImageLayout.requestLayout();

		activity = this;
		stickerView = (StickerView) findViewById(R.id.sticker_view_new);

		// Delete, zoom and flip handles for stickers, each bound to its library event and placed
		// by the second constructor argument.
		com.xiaopo.flying.sticker.BitmapStickerIcon deleteIcon = new com.xiaopo.flying.sticker.BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
				0);
		deleteIcon.setIconEvent(new com.xiaopo.flying.sticker.DeleteIconEvent());

		com.xiaopo.flying.sticker.BitmapStickerIcon zoomIcon = new com.xiaopo.flying.sticker.BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
				3);
		zoomIcon.setIconEvent(new com.xiaopo.flying.sticker.ZoomIconEvent());

		com.xiaopo.flying.sticker.BitmapStickerIcon flipIcon = new com.xiaopo.flying.sticker.BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
				1);
		flipIcon.setIconEvent(new com.xiaopo.flying.sticker.FlipHorizontallyEvent());

		stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
		stickerView.setBackgroundColor(Color.TRANSPARENT);
		stickerView.setLocked(false);
		stickerView.setConstrained(true);

		// Any touch unlocks the stickers again, undoing the lock hideEditingControls applies;
		// returning false lets the sticker view still handle the touch.
		stickerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				stickerView.setLocked(false);
				return false;
			}
		});
		// The font gallery lists these family names, and a selection calls onItemSelected with the
		// same position.
		fontFamilies = getResources().getStringArray(R.array.family_names);
		fontGallery = (Gallery)findViewById(R.id.fontGalley);
		GalleryTextAdapter galleryAdapter = new GalleryTextAdapter(this, fontFamilies);
		fontGallery.setAdapter(galleryAdapter);
		fontGallery.setOnItemSelectedListener(this);

		captureLayout = (ViewGroup)findViewById(R.id.galleryImageLayout);
		cameraPreview = (FrameLayout) findViewById(R.id.camera_preview1);

		bottomBar = (LinearLayout) findViewById(R.id.bottombar_Main);
		textOptionsLayout = (LinearLayout) findViewById( R.id.llTextOptions);
		fontStyleLayout = (LinearLayout) findViewById( R.id.llFontStyle);
		// Starts on the main bar, with both text panels hidden.
		fontStyleLayout.setVisibility(View.GONE);
		textOptionsLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);

		adsLayout = findViewById(R.id.llAds);
		// Ads load only when online and Global.settings is loaded; offline, the banner container
		// is hidden.
		if(networkChecker.isConnected())
		{
			if (Global.settings != null)
			{
				loadBannerAds(adsLayout);
				prepareInterstitialAd();
			}
		}
		else
		{
			LinearLayout layout = (LinearLayout)findViewById(R.id.llShowBanner);
			layout.setVisibility(View.GONE);
		}

		// Leaves the text panels and returns to the main bar and the frame list.
		findViewById(R.id.textBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (textOptionsLayout != null)
				{
					textOptionsLayout.setVisibility(View.GONE);
				}
				if (fontStyleLayout != null)
				{
					fontStyleLayout.setVisibility(View.GONE);
				}
				if (effectGallery != null)
				{
					effectGallery.setVisibility(View.GONE);
				}
				if (bottomBar != null)
				{
					bottomBar.setVisibility(View.VISIBLE);
				}
				if (frameRecyclerView != null)
				{
					frameRecyclerView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Flips originalBitmap itself, so later tints start from the flipped image and any tint
		// shown is replaced by the untinted flip.
		findViewById(R.id.flip).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {

				try {

					imageSaved = false;
					frameRecyclerView.setVisibility(View.GONE);
					effectGallery.setVisibility(View.GONE);
					originalBitmap = fileLister.flipBitmap(originalBitmap);
					stickerLayer.setBitmap(originalBitmap);
					cameraPreview.removeView(stickerLayer);
					cameraPreview.addView(stickerLayer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.btnTextAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAddTextDialog();
			}
		});

		// The color dialog works on the selected sticker, so a text sticker must be current;
		// otherwise only a toast is shown.
		findViewById(R.id.btnTextColor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				imageSaved = false;
				frameRecyclerView.setVisibility(View.GONE);
				effectGallery.setVisibility(View.GONE);
				{
					if (stickerView.getCurrentSticker() instanceof com.xiaopo.flying.sticker.TextSticker)
					{
						selectedTextSticker = ((com.xiaopo.flying.sticker.TextSticker) stickerView.getCurrentSticker());
						showFontColorDialog();
					}
					else
					{
						Toast.makeText(PhotoFrameEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Toggles the font list; it opens only when a text sticker is selected.
		findViewById(R.id.btnFontStyle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(fontStyleLayout != null && fontStyleLayout.getVisibility() == View.VISIBLE)
				{

					fontStyleLayout.setVisibility(View.GONE);
				}
				else
				{
					if (stickerView.getCurrentSticker() instanceof com.xiaopo.flying.sticker.TextSticker)
					{
						selectedTextSticker = ((com.xiaopo.flying.sticker.TextSticker) stickerView.getCurrentSticker());
					}
					else
					{
						Toast.makeText(PhotoFrameEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
						return;
					}
					if(fontStyleLayout != null)
					{
						fontStyleLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Opens the sticker picker with request code 8; onActivityResult adds the picked image as
		// a sticker.
		findViewById(R.id.emoji_smily).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try
				{
					imageSaved = false;
					Intent intent = new Intent(getApplicationContext(), StickerForEditorActivity.class);
					startActivityForResult(intent, 8);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		Intent intent = getIntent();
		// getExtras() must not be null here, so callers always pass "index" and "pic".
		int index = intent.getExtras().getInt("index");
		sourceType = index;
		String pic = intent.getExtras().getString("pic");

		// For a content URI, the DATA column gives the file path that the decoders and
		// ExifInterface need.
		if (index == 2)
		{
			Uri uri = Uri.parse(pic);
			String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(uri, projection, null,
					null, null);
			cursor.moveToFirst();
			int col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			pic = cursor.getString(col);
			cursor.close();
		}
		imagePath = pic;
		// Without an existing file the screen shows an error and calls finish.
		if (imagePath != null && (new File (imagePath)).exists())
		{
			originalBitmap = loadSampledBitmap(imagePath);
		}
		else
		{
			Toast.makeText(PhotoFrameEditorActivity.this, getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_LONG).show();
			PhotoFrameEditorActivity.this.finish();
		}
		// Until a tint is chosen the edited image is the original itself, not a copy.
		editedBitmap = originalBitmap;

		// The photo layer needs originalBitmap, so it is created only after decoding.
		stickerLayer = new StickerTouchView(PhotoFrameEditorActivity.this, originalBitmap);
		cameraPreview.addView(stickerLayer);
		frameItemClickListener = new FrameClickListener(PhotoFrameEditorActivity.this);
		frameRecyclerView = (RecyclerView) findViewById(R.id.rviewFrame);
		frameRecyclerView.setHasFixedSize(true);
		frameRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Horizontal list of frame thumbnails, each thumbSize wide, read from workDir.
		LinearLayoutManager layoutManager =  new CenterZoomManager (getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		frameRecyclerView.setLayoutManager(layoutManager);
		frameAdapter = new GalleryPhotoAdapter(imageFiles, appContext, thumbSize, workDir);
		frameRecyclerView.setAdapter(frameAdapter);

		if (imagePath != null)
		{
			// A small thumbnail (sampled toward 150x120 and turned upright) is tinted for the
			// previews, so the gallery does not build 59 full-size copies.
			Bitmap thumbnail = loadThumbnail(this.imagePath);
			effectGallery = (Gallery) findViewById(R.id.myGallery1);
			if (originalBitmap != null)
			{
				effectGallery.setAdapter(new TintPreviewAdapter(this, thumbnail));
				// Tapping preview n applies tintByPreset(originalBitmap, n); previews and result
				// share the preset numbers because the adapter builds item i with preset i.
				effectGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						imageSaved = false;
						editedBitmap = tintByPreset(originalBitmap,position);

						stickerLayer.setBitmap(editedBitmap);
						cameraPreview.removeView(stickerLayer);
						cameraPreview.addView(stickerLayer);
						savedFile = null;
						// The frame is decoded again from its file before tinting, so frame tints
						// never stack either; frame position 0 is never tinted.
						if(frameIndex > 0)
						{
							BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(workDir + "/" + imageFiles[frameIndex]));
							Bitmap frameBitmap = bd.getBitmap();
							if (frameBitmap != null)
							{
								frameBitmap = tintByPreset(frameBitmap,position);
								bd = new BitmapDrawable(getResources(), frameBitmap);
								frameImageView.setImageDrawable(bd);
							}
						}
					}
				});
			}
		}

		// Swaps between the tint gallery and the frame list; effectPanelShown is set true in both
		// cases.
		findViewById(R.id.effect).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {

				try {
					if (effectGallery.getVisibility()  == View.VISIBLE)
					{
						effectGallery.setVisibility(View.GONE);
						frameRecyclerView.setVisibility(View.VISIBLE);

					}
					else
					{
						effectGallery.setVisibility(View.VISIBLE);
						frameRecyclerView.setVisibility(View.GONE);

					}
					effectPanelShown = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The text panel opens only online, since text stickers use downloaded fonts; both lists
		// are hidden either way.
		findViewById(R.id.text).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imageSaved = false;
				if (networkChecker.isConnected())
				{
					if (bottomBar != null)
					{
						bottomBar.setVisibility(View.GONE);
					}
					if (effectGallery != null)
					{
						effectGallery.setVisibility(View.GONE);
					}
					if (frameRecyclerView != null)
					{
						frameRecyclerView.setVisibility(View.GONE);
					}
					if(textOptionsLayout != null)
					{
						textOptionsLayout.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					Toast.makeText(PhotoFrameEditorActivity.this, getResources().getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();
				}
				frameRecyclerView.setVisibility(View.GONE);
				effectGallery.setVisibility(View.GONE);
			}
		});

		// Controls are hidden and stickers locked before the capture, then the captured bitmap is
		// written by saveBitmap.
		findViewById(R.id.save).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					hideEditingControls();
					saveBitmap(AdIdHelper.captureView(captureLayout));

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Releases the ad views and quits the font thread before the activity goes away.
	 */
	@Override
	public void onDestroy() {

		if (bannerAdView != null)
		{
			bannerAdView.destroy();
		}
		if (fbBannerView != null)
		{
			fbBannerView.destroy();
			fbBannerView = null;
		}
		if (fbInterstitial != null)
		{
			fbInterstitial.destroy();
			fbInterstitial = null;
		}
		if (fontHandler != null)
		{
			fontHandler.getLooper().quitSafely();
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		if (bannerAdView != null)
		{
			bannerAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (bannerAdView != null)
		{
			bannerAdView.resume();
		}
		super.onResume();
	}

	/**
	 * Width passed to AdMob is in dp, e.g. 1080 px at density 3 gives 360.
	 */
	private com.google.android.gms.ads.AdSize adaptiveBannerSize(){
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float widthPixels = outMetrics.widthPixels;
		int adWidth = (int)(widthPixels / density);
		return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, adWidth);
	}
	/**
	 * One handler thread is created lazily and reused by every font request for the life of this
	 * activity; onDestroy quits it.
	 */
	private Handler ensureFontHandler()
	{
		if (fontHandler == null)
		{
			HandlerThread fontThread = new HandlerThread("fonts");
			fontThread.start();
			fontHandler = new Handler(fontThread.getLooper());
		}
		return fontHandler;
	}

	/**
	 * Replaces the layout contents with an adaptive AdMob banner; a bundle from
	 * Global.createAdRequestBundle() is added when Global.nonPersonalizedAds is set.
	 */
	public void loadAdaptiveAdmobBanner(final LinearLayout layout)
	{
		layout.removeAllViews();
		bannerAdView = new com.google.android.gms.ads.AdView(appContext);
		com.google.android.gms.ads.AdSize adSize = adaptiveBannerSize();
		bannerAdView.setAdSize(adSize);
		bannerAdView.setAdUnitId(admobBannerId);
		layout.addView(bannerAdView);
		AdRequest adRequest;
		if(Global.nonPersonalizedAds)
		{
			AdRequest.Builder adb = new AdRequest.Builder();
			adb.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
			adRequest = adb.build();
		}
		else
		{
			adRequest = new AdRequest.Builder().build();
		}
		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// Error code 3 goes to retryBannerAds, which counts against the retry limit; every
				// other error counts too and calls loadBannerAds again, which checks the same limit.
				if(errorCode == AdRequest.ERROR_CODE_NO_FILL)
				{
					retryBannerAds(layout);
				}
				else
				{
					bannerRetryCount++;
					loadBannerAds(layout);
				}

			}
			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened()
			{

			}

			@Override
			public void onAdLoaded()
			{
			}
		});
	}

	/**
	 * Fixed 320x50 AdMob banner used by retryBannerAds; each failure counts and calls
	 * retryBannerAds again until the limit stops it.
	 */
	public void loadAdmobBanner(final LinearLayout layout)
	{
		layout.removeAllViews();
		bannerAdView = new com.google.android.gms.ads.AdView(this);
		com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(320,50);
		bannerAdView.setAdSize(adSize);
		bannerAdView.setAdUnitId(admobBannerId);
		layout.addView(bannerAdView);
		AdRequest adRequest;
		if(Global.nonPersonalizedAds)
		{
			AdRequest.Builder adb = new AdRequest.Builder();
			adb.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
			adRequest = adb.build();
		}
		else
		{
			adRequest = new AdRequest.Builder().build();
		}
		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClicked() {
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				bannerRetryCount++;
				retryBannerAds(layout);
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
			public void onAdLoaded() {
			}
		});
	}


	/**
	 * Facebook banner 90 or 50 dp tall depending on Global.useLargeBanner; an error counts a retry
	 * and goes back to loadBannerAds.
	 */
	public void loadFbBanner(final LinearLayout layout)
	{
		layout.removeAllViews();
		if(Global.useLargeBanner)
		{
			fbBannerView = new com.facebook.ads.AdView(appContext, fbBannerId, AdSize.BANNER_HEIGHT_90);
		}
		else
		{
			fbBannerView = new com.facebook.ads.AdView(appContext, fbBannerId, AdSize.BANNER_HEIGHT_50);
		}
		layout.addView(fbBannerView);
		com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener()
		{
			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) { }

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) { }

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) { }

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError)
			{
				bannerRetryCount++;
				loadBannerAds(layout);
			}
		};
		com.facebook.ads.AdView.AdViewLoadConfig loadConfig = fbBannerView.buildLoadAdConfig().withAdListener(adListener).build();
		fbBannerView.loadAd(loadConfig);
	}

	/**
	 * Preloads an AdMob interstitial; both a failed load and closing the ad continue with the
	 * queued intent.
	 */
	public void loadAdmobInterstitial()
	{
		interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
		interstitialAdMob.setAdUnitId(admobInterstitialId);
		AdRequest adRequestinters;
		if(Global.nonPersonalizedAds)
		{
			AdRequest.Builder adb = new AdRequest.Builder();
			adb.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
			adRequestinters = adb.build();
		}
		else
		{
			adRequestinters = new AdRequest.Builder().build();
		}
		interstitialAdMob.loadAd(adRequestinters);
		interstitialAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				launchPendingIntent();
			}

			@Override
			public void onAdClosed() {
				launchPendingIntent();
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
		});

	}


	/**
	 * Preloads a Facebook interstitial; dismissal and errors both continue with the queued intent.
	 */
	public void loadFbInterstitial()
	{
		fbInterstitial = new com.facebook.ads.InterstitialAd(PhotoFrameEditorActivity.this, fbInterstitialId);
		com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(com.facebook.ads.Ad ad) { }

			@Override
			public void onInterstitialDismissed(com.facebook.ads.Ad ad)
			{
				launchPendingIntent();
			}

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError)
			{
				launchPendingIntent();

			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) { }

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) { }

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) { }
		};
		com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig load = fbInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
		fbInterstitial.loadAd(load);
	}

	/**
	 * State 1 means AdMob and 2 means Facebook; a loaded ad is shown and its close callback
	 * continues, otherwise the queued intent starts at once.
	 */
	public void showInterstitialThenContinue()
	{
		if (Global.getDataManager().interstitialAdState == 1 && Global.settings.isAdmobInterstitialEnabled() && Global.settings.isAdmobEnabled())
		{
			if (interstitialAdMob != null && interstitialAdMob.isLoaded())
			{
				interstitialAdMob.show();
			}
			else
			{
				launchPendingIntent();
			}
			// Switches to Facebook for next time only if it is enabled; e.g. state 1 with Facebook
			// interstitials enabled becomes 2, otherwise it stays 1.
			Global.getDataManager().interstitialAdState = (Global.getDataManager().interstitialAdState != 1 || !Global.settings.isFacebookInterstitialEnabled() || !Global.settings.isFacebookEnabled()) ? Global.getDataManager().interstitialAdState : 2;
		}
		else if (Global.getDataManager().interstitialAdState == 2 && Global.settings.isFacebookInterstitialEnabled() && Global.settings.isFacebookEnabled())
		{

			if (fbInterstitial != null && fbInterstitial.isAdLoaded())
			{
				fbInterstitial.show();
			}
			else
			{
				launchPendingIntent();
			}
			// Mirror step: state 2 becomes 1 only when AdMob interstitials are enabled.
			Global.getDataManager().interstitialAdState = (Global.getDataManager().interstitialAdState != 2 || !Global.settings.isAdmobInterstitialEnabled() || !Global.settings.isAdmobEnabled()) ? Global.getDataManager().interstitialAdState : 1;
		}
		else
		{
			launchPendingIntent();
		}
	}

	// Starts the intent queued by startWithAd; only a direct launch also closes this screen.
	public void launchPendingIntent()
	{
		if (pendingIntent != null)
		{
			// Result launches clear the queue and return, so this screen stays open.
			if (pendingRequestCode > 0)
			{
				startActivityForResult(pendingIntent, pendingRequestCode);
				pendingIntent = null;
				pendingRequestCode = 0;
				try {
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			else
			{
				// Plain launch: this screen stays open and the next interstitial is preloaded for
				// later use.
				if (!pendingDirectLaunch) {
					startActivity(pendingIntent);
					pendingRequestCode = 0;
					pendingIntent = null;
					pendingDirectLaunch = false;
					try {
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);

						prepareInterstitialAd();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				else
				{
					// Direct launch falls through to finish after starting the intent.
					startActivity(pendingIntent);
					pendingRequestCode = 0;
					pendingIntent = null;
					pendingDirectLaunch = false;
					try {
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			// With nothing queued, the screen closes only if the direct flag is set.
			if (pendingDirectLaunch) { }
			else
			{
				return;
			}
		}
		finish();
	}

	/**
	 * Looks up the ad unit id from a resource string joined with screenTag, for the network
	 * interstitialAdState currently selects, and starts a preload.
	 */
	public void prepareInterstitialAd()
	{
		if (Global.settings.isAdmobInterstitialEnabled() && Global.getDataManager().interstitialAdState == 1 && Global.settings.isAdmobEnabled())
		{
			admobInterstitialId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_inter) + screenTag);
			if(admobInterstitialId=="")
			{
				interstitialReady = false;
			}
			else
			{
				loadAdmobInterstitial();
				interstitialReady = true;
			}
		}
		else if (Global.settings.isFacebookInterstitialEnabled() && Global.getDataManager().interstitialAdState == 2 && Global.settings.isFacebookEnabled())
		{
			fbInterstitialId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_inter) + screenTag);
			if(fbInterstitialId=="")
			{
				interstitialReady = false;
			}
			else
			{
				loadFbInterstitial();
				interstitialReady = true;
			}
		}
	}
	/**
	 * Stores the intent first because every path, with or without an ad, ends in
	 * launchPendingIntent; e.g. offline, the intent starts at once.
	 */
	public void startWithAd(Intent intent,int requestCode, boolean launchDirectly)
	{
		try
		{
			pendingIntent = intent;
			pendingRequestCode = requestCode;
			pendingDirectLaunch = launchDirectly;
			if(networkChecker.isConnected())
			{
				if(Global.settings.isFacebookEnabled() && Global.settings.isFacebookInterstitialEnabled() || Global.settings.isAdmobEnabled() && Global.settings.isAdmobInterstitialEnabled())
				{
					if(interstitialReady)
					{
						// Shows a non-cancelable progress dialog for one second before
						// showInterstitialThenContinue.
						InterstitialDelayTask adDelay =  new InterstitialDelayTask();
						adDelay.execute();
					}
					else
					{
						launchPendingIntent();
					}
				}
				else
				{
					launchPendingIntent();
				}
			}
			else
			{
				launchPendingIntent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a banner from the network bannerAdState selects, then moves the state to the other
	 * network when that one is enabled, so loads take turns.
	 */
	public void loadBannerAds(LinearLayout mAdView)
	{
		try
		{
			// Failures reaching the limit end the retries here too, as in retryBannerAds.
			if(bannerRetryCount >= Global.settings.getBannerRetryLimit())
			{
				bannerRetryCount = 0;
				return;
			}
			if(networkChecker.isConnected())
			{
				if(Global.getDataManager().bannerAdState == 1 && Global.settings.isAdmobBannerEnabled())
				{
					if(Global.settings.isAdmobEnabled())
					{
						admobBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner) + screenTag);
						if(admobBannerId != "")
						{
							loadAdaptiveAdmobBanner(mAdView);
						}

						// E.g. state 1 with Facebook banners enabled becomes 2; otherwise it stays
						// 1.
						Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 1 && (Global.settings.isFacebookBannerEnabled() && Global.settings.isFacebookEnabled())) ? 2 : Global.getDataManager().bannerAdState;
					}
				}
				else if(Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookBannerEnabled())
				{
					if(Global.settings.isFacebookEnabled())
					{
						fbBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner) + screenTag);
						if(fbBannerId != "")
						{
							loadFbBanner(mAdView);
						}
						Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 2 && (Global.settings.isAdmobBannerEnabled() && Global.settings.isAdmobEnabled())) ? 1 : Global.getDataManager().bannerAdState;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like loadBannerAds, but checks the connection first and loads the fixed-size AdMob banner.
	 */
	public void retryBannerAds(LinearLayout mAdView)
	{
		try
		{
			if(networkChecker.isConnected())
			{
				if(bannerRetryCount >= Global.settings.getBannerRetryLimit())
				{
					// At the limit the count resets and no further banner load is attempted here.
					bannerRetryCount = 0;
				}
				else
				{
					if(Global.getDataManager().bannerAdState == 1 &&  Global.settings.isAdmobBannerEnabled())
					{
						if(Global.settings.isAdmobEnabled())
						{
							admobBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.admob_banner) + screenTag);
							if(admobBannerId != "")
							{
								loadAdmobBanner(mAdView);
							}

							Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 1 && (Global.settings.isFacebookBannerEnabled() && Global.settings.isFacebookEnabled())) ? 2 : Global.getDataManager().bannerAdState;
						}
					}
					else if(Global.getDataManager().bannerAdState == 2 && Global.settings.isFacebookBannerEnabled())
					{
						if(Global.settings.isFacebookEnabled())
						{
							fbBannerId = AdIdHelper.getAdUnitId(getResources().getString(R.string.fb_banner) + screenTag);
							if(fbBannerId != "")
							{
								loadFbBanner(mAdView);
							}
							Global.getDataManager().bannerAdState = (Global.getDataManager().bannerAdState == 2 && (Global.settings.isAdmobBannerEnabled() && Global.settings.isAdmobEnabled())) ? 1 : Global.getDataManager().bannerAdState;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Breadth-first sum of lengths; a plain file gives its own length, and a null or missing path
	 * gives 0.
	 */
	public long folderSize(File directory) {
		long length = 0;
		if ((directory != null) && (directory.exists())) {
			if (!directory.isDirectory()) {
				return directory.length();
			}
			List<File> dirs = new LinkedList<File>();
			dirs.add(directory);

			while (!dirs.isEmpty()) {
				File dir = dirs.remove(0);
				if (!dir.exists())
					continue;

				File[] listFiles = dir.listFiles();
				if ((listFiles == null) || (listFiles.length == 0)){
					continue;}

				for (File file : listFiles) {
					// Lengths of directory entries are added too, before their contents are
					// queued.
					length += file.length();
					if (file.isDirectory()) {
						dirs.add(file);
					}
				}
			}
		}
		return length;
	}

	// Picks a decode sample size from the file size.
	public Bitmap loadSampledBitmap(String path)
	{
		// imgsize is in units of 10,000 bytes, truncated; e.g. a 3,000,000-byte file gives 300 and
		// sample size 4, 2,505,000 bytes gives 250 and size 2, and 251 gives 4.
		long imgsize = folderSize(new File(path)) / 10000;
		int sampleSize =  1;
		if(imgsize <= (50))
		{
			sampleSize = 1;
		}
		else if(imgsize > (50) && imgsize <= (250))
		{
			sampleSize = 2;
		}
		else if(imgsize >= (251) && imgsize < (1500))
		{
			sampleSize = 4;
		}
		else if(imgsize >= (1500) && imgsize < (3000))
		{
			sampleSize = 8;
		}
		else if(imgsize >= (3000) && imgsize <= (4500))
		{
			sampleSize = 12;
		}
		else
		{
			sampleSize = 16;
		}
		return decodeRotatedBitmap(path, sampleSize);
	}


	/**
	 * Decodes at the given sample size, then rotates by the EXIF orientation: 6 gives 90, 3 gives
	 * 180, 8 gives 270, and a missing tag or any other value gives 0.
	 */
	public Bitmap decodeRotatedBitmap(String path, int sampleSize)
	{
		Bitmap bmm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		ExifInterface orientation = null;
		try {
			orientation = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String orient = (orientation != null) ? orientation.getAttribute("Orientation") : null;
		int exifOrientation = (orient != null) ? Integer.parseInt(orient) : 1;
		int turnDegree = 0;
		if (exifOrientation == 8) {
			turnDegree = 270;
		} else if (exifOrientation == 3) {
			turnDegree = 180;
		} else if (exifOrientation == 6) {
			turnDegree = 90;
		}

		// createBitmap sizes the output to the rotated bounds, so the pivot point does not shift
		// the result; with 0 degrees the image is unchanged.
		Matrix matrix = new Matrix();
		matrix.setRotate(turnDegree,
				bitmap.getWidth(), bitmap.getHeight());
		bmm = bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bmm;
	}


	/**
	 * First decodes only the bounds, then decodes sampled toward 150x120 and applies the same EXIF
	 * rotations as decodeRotatedBitmap; a missing tag reads as 0.
	 */
	public Bitmap loadThumbnail(String path) {
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, 150, 120);
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(path, options);
		try
		{
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt("Orientation", 0);

			Matrix localMatrix = new Matrix();

			if (orientation == 6) {
				localMatrix.postRotate(90.0F);
			} else if (orientation == 3) {
				localMatrix.postRotate(180.0F);
			} else if (orientation == 8) {
				localMatrix.postRotate(270.0F);
			}

			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), localMatrix, true);
			bmp.getWidth();
			bmp.getHeight();
		} catch (IOException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return bmp;
	}


	/**
	 * Draws the image onto its own copy through a LightingColorFilter that multiplies each channel
	 * by the color and adds 1, e.g. red 200 times 213/255 plus 1 is about 168.
	 */
	public Bitmap applyLightingFilter(Bitmap src, int multiply)
	{
		// The copy is one pixel narrower and one pixel shorter than src.
		Bitmap bmOut = Bitmap.createBitmap(src, 0, 0, src.getWidth() - 1, src.getHeight() - 1);
		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(multiply, 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(bmOut);
		canvas.drawBitmap(bmOut, 0, 0, paint);
		canvas.save();
		canvas.restore();
		return bmOut;
	}


	// Preset tints for the effect gallery; 2 is grayscale, other unlisted positions keep the image.
	public Bitmap tintByPreset(Bitmap src, int position)
	{
		int color;
		switch (position) {
			case 1:
				color = Color.rgb(213, 216, 220);
				break;
			case 2:
				return toGrayscale(src);

			case 3:
				color = Color.LTGRAY;
				break;
			case 4:
				color = Color.rgb(242, 215, 213);
				break;
			case 5:
				color = Color.rgb(230, 176, 170);
				break;
			case 6:
				color = Color.rgb(217, 136, 128);
				break;
			case 7:
				color = Color.rgb(250, 219, 216);
				break;
			case 8:
				color = Color.rgb(245, 183, 177);
				break;
			case 9:
				color = Color.rgb(241, 148, 138);
				break;
			case 10:
				color = Color.rgb(235, 222, 240);
				break;
			case 11:
				color = Color.rgb(215, 189, 226);
				break;
			case 12:
				color = Color.rgb(232, 218, 239);
				break;
			case 13:
				color = Color.rgb(210, 180, 222);
				break;

			case 14:
				color = Color.rgb(187, 143, 206);
				break;

			case 15:
				color = Color.rgb(212, 230, 241);
				break;

			case 16:
				color = Color.rgb(169, 204, 227);
				break;
			case 17:
				color = Color.rgb(127, 179, 213);
				break;
			case 18:
				color = Color.rgb(214, 234, 248);
				break;
			case 19:
				color = Color.rgb(174, 214, 241);//AED6F1
				break;
			case 20:
				color = Color.rgb(133, 193, 233);
				break;
			case 21:
				color = Color.rgb(209, 242, 235);
				break;
			case 22:
				color = Color.rgb(163, 228, 215);//A3E4D7
				break;
			case 23:
				color = Color.rgb(118, 215, 196);//76D7C4
				break;
			case 24:
				color = Color.rgb(208, 236, 231);//D0ECE7
				break;
			case 25:
				color = Color.rgb(162, 217, 206);//A2D9CE
				break;
			case 26:
				color = Color.rgb(115, 198, 182);//73C6B6
				break;
			case 27:
				color = Color.rgb(212, 239, 223);//d4efdf
				break;
			case 28:
				color = Color.rgb(169, 223, 191);//a9dfbf
				break;
			case 29:
				color = Color.rgb(125, 206, 160);
				break;
			case 30:
				color = Color.rgb(213, 245, 227);
				break;
			case 31:
				color = Color.rgb(171, 235, 198);
				break;
			case 32:
				color = Color.rgb(130, 224, 170);
				break;
			case 33:
				color = Color.rgb(252, 243, 207);
				break;
			case 34:
				color = Color.rgb(249, 231, 159);
				break;
			case 35:
				color = Color.rgb(247, 220, 111);
				break;
			case 36:
				color = Color.rgb(253, 235, 208);
				break;
			case 37:
				color = Color.rgb(250, 215, 160);
				break;
			case 38:
				color = Color.rgb(248, 196, 113);
				break;
			case 39:
				color = Color.rgb(250, 229, 211);
				break;
			case 40:
				color = Color.rgb(245, 203, 167);
				break;
			case 41:
				color = Color.rgb(240, 178, 122);
				break;
			case 42:
				color = Color.rgb(246, 221, 204);//F6DDCC
				break;

			case 43:
				color = Color.rgb(237, 187, 153);
				break;
			case 44:
				color = Color.rgb(229, 152, 102);
				break;
			case 45:
				color = Color.rgb(242, 243, 244);
				break;
			case 46:
				color = Color.rgb(229, 231, 233);
				break;
			case 47:
				color = Color.rgb(215, 219, 221);//D7DBDD
				break;
			case 48:
				color = Color.rgb(234, 237, 237);//EAEDED
				break;

			case 49:
				color = Color.rgb(213, 219, 219);//D5DBDB
				break;
			case 50:
				color = Color.rgb(191, 201, 202);//BFC9CA
				break;
			case 51:
				color = Color.rgb(229, 232, 232);//E5E8E8
				break;
			case 52:
				color = Color.rgb(204, 209, 209);//CCD1D1
				break;
			case 53:
				color = Color.rgb(178, 186, 187);//B2BABB
				break;
			case 54:
				color = Color.rgb(214, 219, 223);//D6DBDF
				break;

			case 55:
				color = Color.rgb(174, 182, 191);//AEB6BF
				break;
			case 56:
				color = Color.rgb(133, 146, 158);
				break;
			case 57:
				color = Color.rgb(171, 178, 185);
				break;
			case 58:
				color = Color.rgb(128, 139, 150);//808b96
				break;
			default:
				return src;
		}
		return applyLightingFilter(src, color);
	}

	/**
	 * Doubles the sample size while both halved sides still exceed the request; e.g. 4000x3000 for
	 * 150x120 goes 1, 2, 4, 8, 16 and stops as 1500/16 is 93, not above 120, returning 16.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Shows a non-cancelable progress dialog, sleeps one second off the UI thread, then dismisses
	 * it and runs the interstitial step.
	 */
	private class InterstitialDelayTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Built with the activity context when the task is created on the UI thread.
		 */
		ProgressDialog progress = new ProgressDialog(appContext);
		protected Void doInBackground(Void... params)
		{
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try {
				if (progress != null && progress.isShowing())
				{
					progress.dismiss();
				}
				showInterstitialThenContinue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				if(progress != null)
				{
					progress.setMessage(getResources().getString(R.string.msg_ads));
					progress.setCancelable(false);
					progress.show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}




	private class FrameClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view)
		{
			applyFrame(view);
		}

		/**
		 * The tapped view gives the list position, which indexes imageFiles; failures are printed
		 * and leave the previous frame shown.
		 */
		private void applyFrame(View view){
			int framePosition = frameRecyclerView.getChildPosition(view);
			frameRecyclerView.findViewHolderForPosition(framePosition);
			imageSaved = false;
			try
			{
				frameIndex = framePosition;
				BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(workDir + "/" + imageFiles[framePosition]));
				frameImageView.setImageDrawable(bd);
				savedFile = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private FrameClickListener(Context context){
			super();
		}

	}

	/**
	 * Copies to a mutable ARGB_8888 bitmap, then draws that copy over itself with saturation 0.
	 */
	private Bitmap toGrayscale(Bitmap bitmapIn)
	{
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		Bitmap result = bitmapIn.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(result, 0, 0, paint);
		return result;
	}

	/**
	 * The typed text (or the default string when blank) becomes overlayText; the sticker itself
	 * appears only after requestCurrentFont retrieves the typeface.
	 */
	private void showAddTextDialog()
	{
		try
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(PhotoFrameEditorActivity.this);
			alertDialog.setTitle(getResources().getString(R.string.title_text_add));
			final EditText input = new EditText(PhotoFrameEditorActivity.this);
			input.setInputType(InputType.TYPE_CLASS_TEXT);;
			input.setText(overlayText);
			alertDialog.setView(input);
			alertDialog.setPositiveButton(getResources().getString(R.string.action_ok),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								overlayText = input.getText().toString();
								if(overlayText.trim().equalsIgnoreCase(""))
								{
									overlayText = getResources().getString(R.string.input_text);
									;
								}
								// AppConstants.fontIndex must be below fontFamilies.length here.
								fontFamily = fontFamilies[AppConstants.fontIndex];
								requestCurrentFont();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});

			alertDialog.setNegativeButton(getResources().getString(R.string.action_cancel),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
			alertDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		// Request code 1 returns text, a typeface index and a color, which become the next text
		// sticker.
		if (reqCode == 1 && resCode == this.RESULT_OK)
		{
			overlayText = data.getStringExtra("text");
            AppConstants.fontIndex = data.getExtras().getInt("textTypeface");
			// AppConstants.fontIndex indexes fontFamilies, so it must be below the number of
			// family names.
			fontFamily = fontFamilies[AppConstants.fontIndex];
			AppConstants.defaultColor = data.getExtras().getInt("textColor");
			requestCurrentFont();
        }
        // Request code 8 returns an image path from the sticker picker, added as a drawable
        // sticker.
        if (reqCode == 8 && resCode == this.RESULT_OK)
        {
            try {
                String imgPath = data.getStringExtra("imgPath");
                if (imgPath != null)
                {
                    Drawable drawable = Drawable.createFromPath(imgPath);
                    stickerView.addSticker(new com.xiaopo.flying.sticker.DrawableSticker(drawable));
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


		super.onActivityResult(reqCode, resCode, data);
	}

	/**
	 * Compresses to JPEG at quality 100 in memory, writes a file named yyyyMMdd_HHmmss plus
	 * "_Image.jpg" under the app folder, asks the media scanner to index it, then opens the share
	 * screen with the path.
	 */
	private void saveBitmap(Bitmap bitmap) {
		try
		{
			Toast.makeText(activity, "Please Wait, while saving Image.......", Toast.LENGTH_SHORT).show();

			String path = Environment.getExternalStorageDirectory()+ "/" + getResources().getString(R.string.app_path) + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_Image.jpg";
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			savedFile = new File(path);
			scanMediaFile(savedFile);
			savedFile.createNewFile();
			FileOutputStream fo = new FileOutputStream(savedFile);
			fo.write(bytes.toByteArray());
			fo.close();
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(savedFile);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_save), Toast.LENGTH_SHORT).show();

			Intent i = new Intent(getApplicationContext(),ShareFromPagerActivity.class);
			i.putExtra("ImagePath", path);
			i.putExtra("choice", 1);
			if(networkChecker.isConnected() && Global.settings != null)
			{
				imageSaved = true;
				// Request code 0 and no direct flag: after any ad, the share screen starts, this
				// screen stays open and the next interstitial is preloaded.
				startWithAd(i,0,false);
			}
			else
			{
				startActivity(i);
				imageSaved = true;
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Asks MediaScannerConnection to index the file; the completion callback does nothing.
	 */
	private void scanMediaFile(File photo)
	{
		MediaScannerConnection.scanFile(this, new String[]{photo.toString()}, null,
				new MediaScannerConnection.OnScanCompletedListener()
				{
					@Override
					public void onScanCompleted(String path, Uri uri)
					{
					}
				});
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long id)
	{
		try
		{
			// Only acts when a text sticker is selected, so scrolling the gallery with nothing
			// selected changes no font.
			if (position >= 0 && stickerView.getCurrentSticker() instanceof com.xiaopo.flying.sticker.TextSticker)
			{
				AppConstants.fontIndex = position;
				requestFontFamily(fontFamilies[position]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Requests the family from the Google Play Services font provider, whose certificates come
	 * from the resource array; the retrieved typeface is applied to the currently selected text
	 * sticker.
	 */
	private void requestFontFamily( String selectedFont) {
		final FontQuery queryFamily = new FontQuery(selectedFont);

		final FontRequest request = new FontRequest(
				"com.google.android.gms.fonts",
				"com.google.android.gms",
				queryFamily.build(),
				R.array.com_google_android_gms_fonts_certs);

		FontsContractCompat.requestFont(
				this ,
				request,
				new FontsContractCompat.FontRequestCallback() {
					@Override
					public void onTypefaceRequestFailed(int reason) {
						Toast.makeText(PhotoFrameEditorActivity.this,getString(R.string.request_failed,reason), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onTypefaceRetrieved(Typeface typeface) {
						PhotoFrameEditorActivity.this.typeface = typeface;
						if (stickerView.getCurrentSticker() instanceof com.xiaopo.flying.sticker.TextSticker) {
							selectedTextSticker = ((com.xiaopo.flying.sticker.TextSticker) stickerView.getCurrentSticker());
							selectedTextSticker.setTypeface(typeface);
							stickerView.replace(selectedTextSticker);
							stickerView.invalidate();
						}
					}
				},
				ensureFontHandler());
	}


	/**
	 * Requests the family in fontFamily and, once retrieved, creates a new centered text sticker
	 * with overlayText and adds it to the sticker view.
	 */
	private void requestCurrentFont() {


		final FontQuery queryCurrentFamily = new FontQuery(fontFamily);

		final FontRequest requestCurrent = new FontRequest(
				"com.google.android.gms.fonts",
				"com.google.android.gms",
				queryCurrentFamily.build(),
				R.array.com_google_android_gms_fonts_certs);
		FontsContractCompat.requestFont(
				this ,
				requestCurrent,
				new FontsContractCompat.FontRequestCallback() {
					@Override
					public void onTypefaceRequestFailed(int reason) {
						Toast.makeText(PhotoFrameEditorActivity.this,getString(R.string.request_failed,reason), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onTypefaceRetrieved(Typeface typeface) {
						PhotoFrameEditorActivity.this.typeface = typeface;
						textSticker = new com.xiaopo.flying.sticker.TextSticker (PhotoFrameEditorActivity.this);
                            textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));

                            textSticker.setText(overlayText);
							textSticker.setTypeface(typeface);
                            textSticker.setTextAlign(android.text.Layout.Alignment.ALIGN_CENTER);
							// A gradient shader takes priority; the plain defaultColor is used
							// only when no shader is set.
							if(AppConstants.gradientShader != null)
							{
								textSticker.setShader(AppConstants.gradientShader);
							}
							else
							{
								textSticker.setTextColor(AppConstants.defaultColor);
							}
							textSticker.resizeText();
                            stickerView.addSticker(textSticker);
					}
				},
				ensureFontHandler());
	}


	/**
	 * Builds all 59 previews (presets 0 to 58) up front, so the gallery position equals the preset
	 * number passed to tintByPreset on click.
	 */
	public class TintPreviewAdapter extends BaseAdapter {
		private Context context;
		ArrayList<Bitmap> tints;
		Bitmap sourceImage = null;

		public TintPreviewAdapter(Context context, Bitmap originalImage) {
			this.context = context;
			sourceImage = originalImage;
			buildTints(originalImage);
		}

		public void buildTints(Bitmap originalImage) {
			tints = new ArrayList<Bitmap>();
			for(int i=0;i<=58;i++)
			{
				Bitmap tint = tintByPreset(originalImage,i);
				tints.add(tint);
			}
		}

		public int getCount()
		{
			return tints.size();
		}

		public Object getItem(int position)
		{
			return Integer.valueOf(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Each call builds a new 150x150 px ImageView; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgview = new ImageView(this.context);
			Bitmap tint = tints.get(position);
			imgview.setImageBitmap(tint);
			imgview.setScaleType(ImageView.ScaleType.FIT_XY);
			Gallery.LayoutParams params = new Gallery.LayoutParams(150, 150);
			imgview.setLayoutParams(params);
			imgview.setPadding(10, 0, 10, 0);
			return imgview;
		}
	}

	/**
	 * The picker starts at AppConstants.defaultColor, every change writes back to it, and the
	 * button applies it to the selected text sticker and clears any gradient.
	 */
	public void showFontColorDialog()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PhotoFrameEditorActivity.this);
		dialogBuilder.setTitle(getResources().getString(R.string.title_font_color));
		LayoutInflater inflater = this.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.color_dialog_vertical, null);
		dialogBuilder.setView(dialogView);

		final ColorPicker picker = (ColorPicker) dialogView.findViewById(R.id.picker);
		final SVBar svBar = (SVBar) dialogView.findViewById(R.id.svbar);
		final OpacityBar opacityBar = (OpacityBar) dialogView.findViewById(R.id.opacitybar);
		Button button = (Button) dialogView.findViewById(R.id.button1);

		final AlertDialog colorDialog = dialogBuilder.show();
		picker.setColor(AppConstants.defaultColor);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (stickerView.getCurrentSticker() instanceof com.xiaopo.flying.sticker.TextSticker)
				{
					selectedTextSticker = ((com.xiaopo.flying.sticker.TextSticker) stickerView.getCurrentSticker());
					selectedTextSticker.setTextColor(AppConstants.defaultColor);
					AppConstants.gradientShader = null;
					selectedTextSticker.setShader(AppConstants.gradientShader);
					stickerView.replace(selectedTextSticker);
					stickerView.invalidate();
				}

				colorDialog.dismiss();
			}
		});

		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);
		picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener()
		{
			@Override
			public void onColorChanged(int i)
			{
				AppConstants.defaultColor = i;
			}
		});
	}

	/**
	 * Decrypts AppConstants.encodedFrameUrl with Global.cipher into a file name, builds the URL
	 * from Global.baseUrl and Global.folderName, shows it in the frame view, and writes a copy
	 * into workDir so the next onCreate can use the local file.
	 */
	private void loadFrameImage(final ImageView imgvFrame)
	{
		try
		{
			if (AppConstants.frameFileName != null)
			{
				String checksumFile = AppConstants.encodedFrameUrl;
				String savedFile = new String(Global.cipher.decrypt(checksumFile));
				String imagePath = Global.baseUrl + Global.folderName + savedFile.trim();
				Ion.with(imgvFrame).error(R.drawable.ic_baseline_error_outline_24).fitXY().load(imagePath);
				Ion.with(appContext).load(imagePath).write(new File(workDir + "/" + AppConstants.frameFileName));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Three stages: a saved image exits at once, shown controls are hidden first, and otherwise a
	 * dialog asks whether to exit or save.
	 */
	public void onBackPressed()
	{
		if (imageSaved)
		{
			PhotoFrameEditorActivity.this.finish();
		}
		else if (effectPanelShown)
		{
			hideEditingControls();
		}
		else
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Won't be able to recover this file?");
			dialog.setPositiveButton("Exit",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Exit returns RESULT_OK and recycles the photo after finish is
							// requested.
							dialog.dismiss();
							Intent data = new Intent();
							PhotoFrameEditorActivity.this.setResult(RESULT_OK, data);
							PhotoFrameEditorActivity.this.finish();
							if (originalBitmap != null)
							{
								originalBitmap.recycle();
							}
						}
					});
			dialog.setNegativeButton("Save",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();

							// Same steps as the save button: hide controls, capture the layout,
							// save.
							hideEditingControls();
							saveBitmap(AdIdHelper.captureView(captureLayout));
						}
					});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						dialog.dismiss();
					}
					// Returning true consumes every key; back closes the dialog instead of leaving
					// the screen.
					return true;
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Hides both lists and locks the stickers before a capture; clearing effectPanelShown makes
	 * the next back press ask before exiting.
	 */
	private void hideEditingControls()
	{
		if (frameRecyclerView != null)
		{
			frameRecyclerView.setVisibility(View.GONE);
		}

		if (effectGallery != null)
		{
			effectGallery.setVisibility(View.GONE);
		}

		if (stickerView != null)
		{
			stickerView.setLocked(true);
		}

		effectPanelShown = false;
	}

}
