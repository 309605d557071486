/*
 * Tests the splash screen and the home screen against the stub server. With permissions granted,
 * the splash syncs frame types, apps, ad ids and config into Global.localStore, makes the app
 * folders and starts home. Without them it asks, asks again while a rationale may be shown, and
 * closes once refused for good. Home is checked with a synced config: it opens the frame chooser,
 * shows the policy dialog, and on back opens the exit screen for a result, whose Cancel or OK
 * result is fed back to home. Without a sync, home hides wallpapers and asks the user to wait.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helper.AdIdHelper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 (start) and 2 (home). */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void freshProcessState() {
        // statics outlive a test under Robolectric; a new process starts with these
        Global.lastSyncTime = "";
        Global.ourApps = new ArrayList<>();
    }

    private static ShadowApplication app() {
        // The application's shadow records activities started from the application's context, such
        // as the splash's start of home.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startWithPermissionsSyncsCreatesFoldersAndOpensHome() {
        // the app makes its pictures folder, with the folders above it, before any screen
        assertTrue(new File(Global.pictureDir).isDirectory());
        AppTestSupport.grantPermissions();
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        // Waits until the start and the synced frame types and apps are all present, since the
        // asserts below need all of them.
        assertTrue(AppTestSupport.idleUntil(() -> app().peekNextStartedActivity() != null
                && Global.localStore.getFrameTypes(1) != null && Global.localStore.getApps() != null));

        assertEquals(AskUserToStartActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The counts come from the stub server's data: two type-0 frame types, one type-1 frame
        // type and three apps.
        assertEquals(2, Global.localStore.getFrameTypes(0).size());
        assertEquals(1, Global.localStore.getFrameTypes(1).size());
        assertEquals(3, Global.localStore.getApps().size());
        // Placement keys join the network, the format and the screen's class name, as this one
        // does.
        assertEquals("local-admob-inter-9", AdIdHelper.getAdUnitId("admob_inter_AskUserToStartActivity"));
        assertEquals(3, Global.localStore.getConfig().getBannerRetryLimit());

        String storage = Environment.getExternalStorageDirectory().toString();
        // The app folder under Android/data is named after the package and holds a hidden
        // .pictures folder.
        String folder = storage + "/Android/data/" + splash.getPackageName();
        assertTrue(new File(folder).isDirectory());
        assertTrue(new File(folder + "/.pictures").isDirectory());
        assertTrue(new File(storage + "/PhotoFrames").isDirectory());
    }

    @Test
    public void startWithoutPermissionsAsksForThem() {
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash asks with request code 1, the code its result handler is called with below.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET}, request.requestedPermissions);
        // the host's permission screen is the only thing started
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, app().getNextStartedActivity().getAction());
        // Nothing else is queued: the splash neither starts home nor finishes while it waits for
        // an answer.
        assertNull(app().getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // refused once, the host may ask again; refused for good, the splash closes
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // While a rationale may be shown for reading storage, a refusal makes the splash ask
        // again, creating a new request object.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(1, request.requestedPermissions, refused);
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(request, again);
        assertFalse(splash.isFinishing());
        // Once no rationale may be shown, no new request is made (the same object stays last) and
        // the splash finishes.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        splash.onRequestPermissionsResult(1, again.requestedPermissions, refused);
        assertSame(again, shadowOf(splash).getLastRequestedPermission());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeOpensFramesShowsPolicyAndLeavesThroughExitScreen() {
        // The synced config is what makes the wallpaper card visible; the last test shows the card
        // gone without it.
        AppTestSupport.syncConfig();
        AskUserToStartActivity home = Robolectric.buildActivity(AskUserToStartActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cvWallpaper).getVisibility());

        home.findViewById(R.id.imgPhotoFrame).performClick();
        Intent frames = app().getNextStartedActivity();
        assertEquals(MainOptionChoiceActivity.class.getName(), frames.getComponent().getClassName());
        // The frame chooser receives type 0 in chooseFrmType; the -1 default would show that the
        // extra was missing.
        assertEquals(0, frames.getIntExtra("chooseFrmType", -1));

        home.findViewById(R.id.imgPrivacyPolicy).performClick();
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        // The dialog shows the licence string rendered from HTML, compared as plain text.
        assertEquals(Html.fromHtml(home.getString(R.string.licesense_one)).toString(),
                ((TextView) policy.findViewById(R.id.txtHTML)).getText().toString());
        policy.dismiss();

        // Cancel keeps home; the exit screen lists our apps
        ExitOurAppActivity exit = openExitScreen(home);
        RecyclerView apps = exit.findViewById(R.id.recycler_view_our_apps);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.llAppList).getVisibility());
        // Three apps, matching the synced data.
        assertEquals(3, apps.getAdapter().getItemCount());
        closeExitScreen(home, exit, R.id.txtCancel);
        assertFalse(home.isFinishing());

        // OK closes home
        closeExitScreen(home, openExitScreen(home), R.id.txtOk);
        assertTrue(home.isFinishing());
    }

    private static ExitOurAppActivity openExitScreen(AskUserToStartActivity home) {
        // Back on home starts the exit screen for a result with request code 5, rather than
        // finishing.
        home.onBackPressed();
        AppTestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ExitOurAppActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5, started.requestCode);
        return Robolectric.buildActivity(ExitOurAppActivity.class, started.intent).setup().get();
    }

    private static void closeExitScreen(AskUserToStartActivity home, ExitOurAppActivity exit, int button) {
        exit.findViewById(button).performClick();
        assertTrue(exit.isFinishing());
        ShadowActivity shadowExit = shadowOf(exit);
        // The result is fed back with a fresh intent for the exit class, and home acts on the
        // result code and data alone.
        shadowOf(home).receiveResult(new Intent(home, ExitOurAppActivity.class), shadowExit.getResultCode(),
                shadowExit.getResultIntent());
    }

    @Test
    public void homeWithoutCategoriesHidesWallpapersAndAsksToWait() {
        AskUserToStartActivity home = Robolectric.buildActivity(AskUserToStartActivity.class).setup().get();
        // With no sync there are no categories, so the wallpaper card is gone.
        assertEquals(View.GONE, home.findViewById(R.id.cvWallpaper).getVisibility());

        home.findViewById(R.id.imgPhotoFrame).performClick();
        // Tapping photo frames only shows the wait toast; no activity starts.
        assertEquals(home.getString(R.string.wait_msg), ShadowToast.getTextOfLatestToast());
        assertNull(app().getNextStartedActivity());
    }
}
