/*
 * Application class that sets up static state shared by the activities when the process starts.
 * onCreate creates the network checker, the ads manager, the local FrameDatabase, the storage
 * folders, the StringCipher and the server URLs, which it decrypts from resource strings.
 * fetchConfigIfDue compares the current time with the stored last sync time and interval and calls
 * fetchConfig when they are due. fetchConfig POSTs to the server and writes the returned config,
 * placements, apps and packages into localStore. Other classes read settings, ourApps,
 * nonPersonalizedAds and useLargeBanner directly, so these fields are set only after onCreate has
 * run.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import helper.AdConfig;
import helper.AppItem;
import helper.FrameDatabase;
import helper.JsonReader;
import helper.NetworkChecker;
import helper.StringCipher;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global extends androidx.multidex.MultiDexApplication {
	public static String frameDir, backgroundDir,
			stickerDir, pictureDir, stickerPackUrl, stickerFrameUrl;
	private static Context appContext;
	private static com.android.volley.RequestQueue requestQueue;
	public static StringCipher cipher;
	public static NetworkChecker connectionChecker;
	/**
	 * ExitOurAppActivity reads this list and refills it from localStore when it is empty.
	 */
	public static ArrayList<AppItem> ourApps = new ArrayList<>();
	public static AdConfig settings = new AdConfig();
	/**
	 * The banner code reads this flag to decide whether AdMob requests carry the npa extras
	 * bundle.
	 */
	public static boolean nonPersonalizedAds = false;
	public static boolean useLargeBanner;
	public static FrameDatabase localStore;
	String basePath;
	private String cipherKey = "3567d70e03270efcb81f9e41ca9434c0ceea2c613f9a9ceb8ae33637f9958150";
	private String ivPart = "29mc8SM64E83eB8H";
	private String saltPart = "ELR4a4AsH78b377S";
	/**
	 * lastRequestTime is stamped by fetchConfigIfDue and stored with the config through
	 * saveConfig, so it becomes the next stored sync time.
	 */
	public static String baseUrl, frameUrl, folderName, lastRequestTime = "", lastSyncTime = "";
	public static int syncIntervalMinutes = 0;

	private static AdsManager dataManager;

	/**
	 * Builds the endpoint from baseUrl, the decrypted ads resource and the topic, then queues a
	 * POST whose response is written to localStore. Nothing is sent while offline.
	 */
	public static void fetchConfig(final String topic) {
		try {
			String ads = new String(cipher.decrypt(appContext.getResources().getString(R.string.ads)));
			String url = baseUrl + ads.trim() + "/" + topic;
			// settings is replaced with a new AdConfig at once; the response only writes to
			// localStore and never updates settings.
			settings = new AdConfig();
			com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
					com.android.volley.Request.Method.POST, url,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							JsonReader jsonRead = new JsonReader();
							jsonRead.setData(response);
							try {
								JSONObject mainObj = new JSONObject(jsonRead.getData());
								// The stores are written only when success equals 1; any other
								// value leaves localStore unchanged.
								int success = mainObj.getInt("success");
								if (success == 1) {
									// getJSONObject and getJSONArray throw JSONException for a
									// missing key. That exception is caught below, so the lists
									// after the missing key are not saved.
									JSONObject configData = mainObj.getJSONObject("result");
									if (configData != null) {
										localStore.saveConfig(configData, lastRequestTime);
										JSONArray maintenanceArray = configData.getJSONArray("placement_list");
										if (maintenanceArray != null && maintenanceArray.length() != 0) {
											for (int j = 0; j < maintenanceArray.length(); j++) {
												JSONObject catObj = maintenanceArray.getJSONObject(j);
												localStore.savePlacement(catObj);
											}
										}
									}
									JSONArray appArray = mainObj.getJSONArray("app_list");
									if (appArray != null && appArray.length() != 0) {
										for (int j = 0; j < appArray.length(); j++) {
											JSONObject catObj = appArray.getJSONObject(j);
											// Each app is saved together with its index in the
											// response array.
											localStore.saveApp(catObj, j);
										}
									}
									JSONArray packageArray = mainObj.getJSONArray("choose_package");
									if (packageArray != null && packageArray.length() != 0) {
										for (int j = 0; j < packageArray.length(); j++) {
											JSONObject catObj = packageArray.getJSONObject(j);
											localStore.savePackage(catObj);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					},
					new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(com.android.volley.VolleyError error) {
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("app_package", topic);
					params.put("no_apps", "14");
					params.put("is_multiple_select", "true");
					return params;
				}
			};
			// The queue is created here when it is missing, because onCreate only builds it when
			// the device was online at startup.
			if (connectionChecker.isConnected()) {
				if (requestQueue == null)
					requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(appContext);
				requestQueue.add(request);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
		}

	}

	// Fetches the config again only when the stored sync interval (in minutes) has passed
	public static void fetchConfigIfDue(final String topic) {
		// The current time is formatted as yyyy-MM-dd HH:mm:ss, the same pattern used to parse the
		// stored sync time.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		lastRequestTime = simpleDate.format(c.getTime());
		boolean toFetch = false;
		Date requestTime = null, syncTime = null;
		settings = localStore.getConfig();
		if (settings != null) {
			lastSyncTime = settings.getLastSyncTime();
			syncIntervalMinutes = settings.getSyncInterval();
		}
		// An empty stored sync time forces a fetch without any time comparison.
		if (lastSyncTime.equalsIgnoreCase("") || lastSyncTime == "") {
			toFetch = true;
		} else {
			try {
				requestTime = simpleDate.parse(lastRequestTime);
			} catch (ParseException e) {
				e.printStackTrace();
				com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
			}
			try {
				syncTime = simpleDate.parse(lastSyncTime);
			} catch (ParseException e) {
				e.printStackTrace();
				com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
			}
			// For example, a sync at 10:00:00 and a request at 10:45:30 give 2,730,000 ms, which
			// is 45 minutes; with an interval of 30 this fetches.
			long diff = (requestTime).getTime() - (syncTime).getTime();
			long diffMinutes = diff;
			// Only a positive difference is converted to minutes. A zero or negative value stays
			// in milliseconds, so a clock behind the stored sync time never passes the check once
			// the interval is clamped to at least 0.
			if (diff > 0) {
				diffMinutes = diff / (60 * 1000);
			}
			if (syncIntervalMinutes < 0)
				syncIntervalMinutes = 0;
			if (diffMinutes >= syncIntervalMinutes) {
				toFetch = true;
			}
		}
		if (toFetch) {
			fetchConfig(topic);
		}
	}

	public static AdsManager getDataManager() {
		return dataManager;
	}

	/**
	 * The AdMob adapter reads npa set to "1" as a request for non-personalized ads.
	 */
	public static Bundle createAdRequestBundle() {
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		return extras;
	}

	@Override
	public void onCreate() {
		// Sets the static fields in dependency order: the network checker and data manager first,
		// then localStore, the storage folders, the cipher and the URLs. Any exception is printed,
		// and the fields after it stay unset.
		super.onCreate();
		try {
			connectionChecker = new NetworkChecker(getApplicationContext());
			dataManager = new AdsManager(getApplicationContext());
			appContext = getApplicationContext();
			localStore = new FrameDatabase(getApplicationContext());
			basePath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getPackageName();
			frameDir = basePath + "/." + getResources().getString(R.string.frm_path);
			backgroundDir = basePath + "/." + getResources().getString(R.string.bg_path);
			stickerDir = basePath + "/." + getResources().getString(R.string.stkr_path);
			pictureDir = basePath + "/." + getResources().getString(R.string.dir_picture);
			File directory = new File(pictureDir);
			// mkdirs also creates basePath when it does not exist yet.
			if (!directory.exists())
				directory.mkdirs();
			// The cipher is built from the IV and salt parts. It decrypts the URL resource strings
			// here and the ads path in fetchConfig.
			cipher = new StringCipher(ivPart, saltPart);
			String lsrFrm = new String(cipher.decrypt(getResources().getString(R.string.lsr_frm)));
			String stkrPackage = new String(cipher.decrypt(getResources().getString(R.string.stkr_pkg)));
			String stkrPackageFrm = new String(cipher.decrypt(getResources().getString(R.string.stkr_pkg_frm)));
			// A server.url system property, when set, takes the place of the decrypted default
			// base URL.
			baseUrl = System.getProperty("server.url", new String(cipher.decrypt(cipherKey)));
			baseUrl = baseUrl.trim();
			frameUrl = baseUrl + lsrFrm.trim();

			stickerPackUrl = baseUrl + stkrPackage.trim();
			stickerFrameUrl = baseUrl + stkrPackageFrm.trim();

			folderName = getResources().getString(R.string.folder);
			// The request queue is only created when the device is online at startup; otherwise
			// fetchConfig creates it later.
			if (connectionChecker.isConnected()) {
				requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
