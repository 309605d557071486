/*
 * Acts as the launch screen: it makes sure the storage and internet permissions are granted, then
 * runs LoadTask, which records the screen size, refreshes the ad settings when online, creates the
 * app's folders and opens AskUserToStartActivity. onCreate and onRequestPermissionsResult are the
 * two ways into LoadTask, and both set appDirPath and folderPath first, because onPostExecute
 * builds its File objects from them. Global.settings is shared state: LoadTask fills it either
 * from Global.localStore or from built-in defaults, and StickerForEditorActivity checks it before
 * loading banners.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import helper.AdConfig;
import helper.NetworkChecker;

import java.io.File;

public class QuickSplashActivity extends AppCompatActivity {

    /**
     * External storage root, then R.string.folder_path, then the package name, joined with no
     * separator added between the last two; the hidden picture folder is created inside it.
     */
    public String folderPath;
    /**
     * External storage root plus "/" plus R.string.app_path; set together with folderPath before
     * LoadTask starts.
     */
    public String appDirPath;

    NetworkChecker networkChecker = null;

    /**
     * Asks for all three permissions in one dialog under request code 1;
     * onRequestPermissionsResult reads the answers in this same order: read, write, internet.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
        }, 1);
    }

    /**
     * True only when all three permissions are granted; a single missing one sends onCreate to the
     * request dialog instead of LoadTask.
     */
    public boolean hasPermissions() {
        int readResult = androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internetResult = androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);

        return readResult == PackageManager.PERMISSION_GRANTED
                && writeResult == PackageManager.PERMISSION_GRANTED
                && internetResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkChecker = new NetworkChecker(this);
        // On a launch where everything is already granted, no dialog appears and loading starts at
        // once.
        if (hasPermissions()) {
            // Both paths must be set before LoadTask runs, since its onPostExecute turns them into
            // folders.
            appDirPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_path);
            folderPath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getPackageName();
            new LoadTask().execute();
        } else {
            requestPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unless all three are accepted, the request is repeated, so the app does not move on
        // until every permission is granted. A storage permission denied for good would come back
        // denied at once, so then the splash closes instead.
        if (requestCode == 1 && grantResults.length > 0) {
            // Indexes follow the order of the array passed in requestPermissions.
            boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean internetAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

            if (readAccepted && writeAccepted && internetAccepted) {
                appDirPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_path);
                folderPath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getPackageName();
                new LoadTask().execute();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions();
            } else {
                finish();
            }
        }
    }

    /**
     * The settings lookup runs in doInBackground; folder creation, the one-second pause and the
     * switch to the next screen happen in onPostExecute, on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Screen height and width are kept in AppConstants. StickerForEditorActivity treats
            // screenWidth as the screen width in pixels.
            AppConstants.screenHeight = displaymetrics.heightPixels;
            AppConstants.screenWidth = displaymetrics.widthPixels;
            // Offline, the ad settings are not touched, so Global.settings keeps whatever value it
            // already had.
            if (networkChecker.isConnected()) {
                Global.fetchConfigIfDue(getPackageName());
                if (Global.localStore != null) {
                    // If the store returns null, the defaults below are applied instead.
                    Global.settings = Global.localStore.getConfig();
                }
                if (Global.settings != null) {
                    Global.getDataManager().applyAdConfig(Global.settings);
                } else {
                    // no stored ad settings yet, fall back to defaults
                    AdConfig adConfig = new AdConfig();
                    // The defaults enable AdMob, Facebook and both banner types, with
                    // R.string.g_app_id as the AdMob app id; other AdConfig fields keep their
                    // constructor values.
                    adConfig.setAdmobEnabled(true);
                    adConfig.setAdmobAppId(getString(R.string.g_app_id));
                    adConfig.setAdmobBannerEnabled(true);
                    adConfig.setFacebookEnabled(true);
                    adConfig.setFacebookBannerEnabled(true);

                    // Kept globally so that later screens read the same config that was applied
                    // here.
                    Global.settings = adConfig;
                    Global.getDataManager().applyAdConfig(adConfig);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Folders are made in this order: the main folder, the hidden picture folder inside
            // it, then the app folder. mkdirs also creates any missing parent folders.
            File myFolder = new File(folderPath);
            // have the object build the directory structure, if needed.
            if (!myFolder.isDirectory()) {
                myFolder.mkdirs();
            }

            // The folder name is R.string.dir_picture with a leading dot, the same dotted form
            // StickerForEditorActivity uses for its sticker pack folders.
            File myPictureFolder = new File(folderPath + "/." + getResources().getString(R.string.dir_picture));
            // have the object build the directory structure, if needed.
            if (!myPictureFolder.isDirectory()) {
                myPictureFolder.mkdirs();
            }

            File appFolder = new File(appDirPath);
            // have the object build the directory structure, if needed.
            if (!appFolder.isDirectory()) {
                appFolder.mkdirs();
            }
            try {
                //splash screen delay
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // This tablet flag decides the Facebook banner height in StickerForEditorActivity: 90
            // instead of 50.
            Global.useLargeBanner = getResources().getBoolean(R.bool.isTablet);
            Intent intent = new Intent(QuickSplashActivity.this, AskUserToStartActivity.class);
            startActivity(intent);
            // The fade applies to the switch just started. finish then takes the splash off the
            // back stack, so Back does not return to it.
            QuickSplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }
}
