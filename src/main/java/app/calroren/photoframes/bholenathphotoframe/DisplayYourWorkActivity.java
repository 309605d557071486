/*
 * Shows the user's saved photos in a grid and places a banner ad below it. LoadPhotosTask lists a
 * folder on external storage, sorts the files in reverse path order and feeds each path to the
 * shared DisplayWorkAdapter. Tapping a photo opens ShareFromPagerActivity, and a RESULT_OK reply
 * reloads the grid. Banners are loaded only when the folder has more than one file. The loads
 * alternate between AdMob and Facebook through the shared bannerAdState in
 * Global.getDataManager(), and failCount caps the retries after failed loads.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import helper.AdIdHelper;
import helper.NetworkChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DisplayYourWorkActivity extends Activity {
	/**
	 * The item click listener indexes this static list with the grid position, so a tap opens
	 * whatever path is stored at that index here.
	 */
	public static ArrayList<String> photoPaths = new ArrayList<>();
	GridView gridView;
	DisplayWorkAdapter adapter;
	TextView noPhotoText;
	LoadPhotosTask loadTask;
	String screenName = "DisplayYourWorkActivity";
	/**
	 * Built in onCreate. loadBanners, rotateBannerAds and cycleBannerAds each check it before
	 * requesting a banner, so no banner is requested while offline.
	 */
	NetworkChecker adGate = null;
	private Context context;
	private com.google.android.gms.ads.AdView admobView = null;
	private com.facebook.ads.AdView facebookView = null;
	String admobBannerId, facebookBannerId;
	/**
	 * Counts failed banner loads across both networks. It is raised by the ad listeners, and
	 * rotateBannerAds and cycleBannerAds reset it to 0 and stop once it reaches
	 * Global.settings.getBannerRetryLimit().
	 */
	int failCount = 0;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent(DisplayYourWorkActivity.this, ShareFromPagerActivity.class);
			i.putExtra("choice", 2);
			i.putExtra("IMG_PATH", photoPaths.get(position));
			i.putExtra("pos", position);
			// Request code 5 is the value onActivityResult matches to reload the grid when the
			// viewer finishes with RESULT_OK.
			startActivityForResult(i, 5);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5 && resultCode == RESULT_OK) {
			// A reload runs through execute(), which uses AsyncTask's serial executor, while the
			// first load in onCreate uses the thread pool.
			loadPhotos();
		}
	}

	/**
	 * Steps run in the usual AsyncTask order. onPreExecute lists the folder and sets the views on
	 * the UI thread, doInBackground publishes one path at a time, onProgressUpdate adds each path
	 * on the UI thread, and onPostExecute refreshes the grid once at the end.
	 */
	public class LoadPhotosTask extends AsyncTask<Void, String, Void> {
		DisplayWorkAdapter adapter;
		File[] files;
		File folder;

		public LoadPhotosTask(DisplayWorkAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (files != null) {
				// File compares by path name, so reverse order is descending string order. For
				// example, img_2.jpg sorts before img_10.jpg, because '2' is greater than '1'.
				Arrays.sort(files, Collections.reverseOrder());
				for (int i = 0, l = files.length - 1; i <= l; i++) {
					do {
						publishProgress(files[i].getAbsolutePath());
					} while (isCancelled());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter gets a single notifyDataSetChanged after every path has been added, not
			// one per item.
			if (adapter != null)
				adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Each publishProgress call passes one path, so only values[0] is read.
			if (adapter != null)
				adapter.addItem(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so it can safely touch noPhotoText and
			// the banner views.
			folder = new File(Environment.getExternalStorageDirectory() + "/"
					+ getResources().getString(R.string.app_path));
			// The adapter is cleared before listing so that a reload from onActivityResult does
			// not append a second copy of every photo.
			if (adapter != null)
				adapter.clearItems();
			// listFiles returns null when the path is not a directory or cannot be read, and that
			// case is handled the same as an empty folder.
			if (folder != null)
				files = folder.listFiles();
			else
				files = null;
			if (files == null || files.length == 0) {
				noPhotoText.setVisibility(View.VISIBLE);
				hideBanner();
			} else {
				noPhotoText.setVisibility(View.GONE);
				// With exactly one file, the no-photo text is hidden but no banner is requested,
				// and the banner container is not hidden either.
				if (files.length > 1)
					loadBanners();
			}
			super.onPreExecute();
		}

	}

	private void loadPhotos() {
		loadTask = new LoadPhotosTask(adapter);
		loadTask.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_your_work);
		context = this;
		adGate = new NetworkChecker(this);
		// When the device is offline at startup, the banner container is hidden before any photo
		// loading starts.
		if (!adGate.isConnected()) {
			hideBanner();
		}
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		noPhotoText = (TextView) findViewById(R.id.txtNoPhoto);
		adapter = new DisplayWorkAdapter(this);
		gridView.setAdapter(adapter);

		loadTask = new LoadPhotosTask(adapter);
		// The first load runs on the thread pool executor, so it does not wait behind other
		// AsyncTasks queued on the serial executor.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		gridView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onDestroy() {
		// Both ad views are destroyed here. Only the Facebook reference is cleared afterwards.
		if (admobView != null) {
			admobView.destroy();
		}
		if (facebookView != null) {
			facebookView.destroy();
			facebookView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Only the AdMob view gets pause and resume calls; the Facebook view is left running until
		// onDestroy.
		if (admobView != null) {
			admobView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (admobView != null) {
			admobView.resume();
		}
		super.onResume();
	}

	private com.google.android.gms.ads.AdSize createAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// The width is converted from pixels to dp. For example, 1080 px at density 2.75 gives
		// 392.7, which the cast truncates to an ad width of 392.
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		return com.google.android.gms.ads.AdSize
				.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
	}

	public void showAdMobBanner(LinearLayout layout) {
		// The layout is emptied and the previous AdMob view destroyed so that only one banner
		// lives in the layout at a time.
		layout.removeAllViews();
		if (admobView != null)
			admobView.destroy();
		admobView = new com.google.android.gms.ads.AdView(this);
		com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(320, 50);
		admobView.setAdSize(adSize);
		admobView.setAdUnitId(admobBannerId);
		layout.addView(admobView);
		AdRequest adRequest = null;
		// When nonPersonalizedAds is set, the request carries the npa extras bundle from
		// Global.createAdRequestBundle.
		if (Global.nonPersonalizedAds) {
			AdRequest.Builder builder1 = new AdRequest.Builder();
			builder1.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
			adRequest = builder1.build();
		} else
			adRequest = new AdRequest.Builder().build();
		admobView.loadAd(adRequest);
		admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed fixed-size load counts toward the limit and retries through
				// rotateBannerAds. That call may switch to Facebook if bannerAdState was flipped
				// when this load started.
				failCount++;
				rotateBannerAds(layout);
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
	 * Screen-width adaptive banner. Error code 3 (AdMob's no-fill code) falls back to the
	 * fixed-size path. Other codes add to failCount and go back through cycleBannerAds.
	 */
	public void showAdMobAdaptiveBanner(LinearLayout layout) {
		layout.removeAllViews();
		if (admobView != null)
			admobView.destroy();
		admobView = new com.google.android.gms.ads.AdView(context);
		com.google.android.gms.ads.AdSize adSize = createAdSize();
		admobView.setAdSize(adSize);
		admobView.setAdUnitId(admobBannerId);
		layout.addView(admobView);
		AdRequest adRequest = null;
		if (Global.nonPersonalizedAds) {
			AdRequest.Builder builder1 = new AdRequest.Builder();
			builder1.addNetworkExtrasBundle(AdMobAdapter.class, Global.createAdRequestBundle());
			adRequest = builder1.build();
		} else
			adRequest = new AdRequest.Builder().build();
		admobView.loadAd(adRequest);
		admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
					rotateBannerAds(layout);
				else {
					failCount++;
					cycleBannerAds(layout);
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

	public void showFacebookBanner(LinearLayout layout) {
		layout.removeAllViews();
		if (facebookView != null)
			facebookView.destroy();
		// Global.useLargeBanner picks between the 90 dp and 50 dp Facebook banner heights.
		if (Global.useLargeBanner)
			facebookView = new com.facebook.ads.AdView(context, facebookBannerId,
				com.facebook.ads.AdSize.BANNER_HEIGHT_90);
		else
			facebookView = new com.facebook.ads.AdView(context, facebookBannerId,
					com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		layout.addView(facebookView);
		com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
				// A Facebook failure counts toward the limit and retries through cycleBannerAds,
				// where an AdMob attempt would use the adaptive size.
				failCount++;
				cycleBannerAds(layout);
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {

			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {

			}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {

			}
		};
		// The listener is passed through the load config, so the callbacks are attached to this
		// load request.
		com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = facebookView.buildLoadAdConfig()
				.withAdListener(adListener).build();
		facebookView.loadAd(loadAdConfig);
	}

	/**
	 * Hides the llShowBanner view; banners themselves are placed in llAds by loadBanners.
	 */
	public void hideBanner() {
		((LinearLayout) findViewById(R.id.llShowBanner)).setVisibility(View.GONE);
	}

	// Loads a fixed-size banner; the network used next time alternates between AdMob (1) and Facebook (2)
	public void rotateBannerAds(LinearLayout layout) {
		// Any exception, for example from a null Global.settings or data manager, is printed, and
		// no banner is shown for this attempt.
		try {
			if (adGate.isConnected()) {
				// Reaching the limit resets the counter and ends this retry chain. With a limit of
				// 3, the third failure leads to a call that sets failCount to 0 and loads nothing.
				if (failCount >= Global.settings.getBannerRetryLimit()) {
					failCount = 0;
				} else {
					// State 1 means AdMob and state 2 means Facebook. If the network for the
					// current state is disabled, nothing loads and the state stays unchanged.
					if (Global.getDataManager().bannerAdState == 1) {
						if (Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) {
							admobBannerId = AdIdHelper
									.getAdUnitId(getResources().getString(R.string.admob_banner) + screenName);
							if (admobBannerId != "")
								showAdMobBanner(layout);
							// The outer test is always true inside this branch. The state moves to
							// 2 only when the Facebook banner is enabled; otherwise it stays 1.
							// The flip happens right after the load starts, before its outcome is
							// known.
							Global.getDataManager().bannerAdState = Global.getDataManager().bannerAdState == 1
									? (Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()
											? 2
											: Global.getDataManager().bannerAdState)
									: Global.getDataManager().bannerAdState;
						}
					} else if (Global.getDataManager().bannerAdState == 2) {
						if (Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) {
							facebookBannerId = AdIdHelper
									.getAdUnitId(getResources().getString(R.string.fb_banner) + screenName);
							if (facebookBannerId != "")
								showFacebookBanner(layout);
							Global.getDataManager().bannerAdState = Global.getDataManager().bannerAdState == 2
									? (Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()
											? 1
											: Global.getDataManager().bannerAdState)
									: Global.getDataManager().bannerAdState;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void loadBanners() {
		// Entry point from LoadPhotosTask: llAds is filled through cycleBannerAds when online, and
		// the llShowBanner container is hidden when offline.
		LinearLayout layout = (LinearLayout) findViewById(R.id.llAds);
		if (adGate.isConnected()) {
			// With no settings loaded, no banner is requested and the container stays visible.
			if (Global.settings != null) {
				cycleBannerAds(layout);
			}
		} else {
			findViewById(R.id.llShowBanner).setVisibility(View.GONE);
		}
	}

	// Loads an adaptive AdMob banner or a Facebook banner, alternating the network like rotateBannerAds
	public void cycleBannerAds(LinearLayout layout) {
		try {
			// Failures reaching the limit end the retries here too, as in rotateBannerAds.
			if (failCount >= Global.settings.getBannerRetryLimit()) {
				failCount = 0;
				return;
			}
			if (adGate.isConnected()) {
				// Trace with a limit of 3 and both networks enabled. The AdMob adaptive banner
				// fails with a code other than no-fill, so failCount becomes 1 and the state is
				// already 2. Then Facebook fails, giving 2, and AdMob fails again, giving 3. The
				// next call resets the count and stops.
				if (Global.getDataManager().bannerAdState == 1) {
					if (Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()) {
						admobBannerId = AdIdHelper
								.getAdUnitId(getResources().getString(R.string.admob_banner) + screenName);
						if (admobBannerId != "") {
							showAdMobAdaptiveBanner(layout);
						}
						// The flip works as in rotateBannerAds: it moves to Facebook only when the
						// Facebook banner is enabled, and it happens before the AdMob load reports
						// back.
						Global.getDataManager().bannerAdState = Global.getDataManager().bannerAdState == 1
								? (Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()
										? 2
										: Global.getDataManager().bannerAdState)
								: Global.getDataManager().bannerAdState;
					}
				} else if (Global.getDataManager().bannerAdState == 2) {
					if (Global.settings.isFacebookEnabled() && Global.settings.isFacebookBannerEnabled()) {
						facebookBannerId = AdIdHelper
								.getAdUnitId(getResources().getString(R.string.fb_banner) + screenName);
						if (facebookBannerId != "")
							showFacebookBanner(layout);
						Global.getDataManager().bannerAdState = Global.getDataManager().bannerAdState == 2
								? (Global.settings.isAdmobEnabled() && Global.settings.isAdmobBannerEnabled()
										? 1
										: Global.getDataManager().bannerAdState)
								: Global.getDataManager().bannerAdState;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
