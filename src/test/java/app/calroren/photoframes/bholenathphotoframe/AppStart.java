/*
 * Starts the test server once, then replays a launch in order: grant permissions, set up the
 * splash, wait for the sync, build the home screen, and print the results. The splash's started
 * intent is the link between the two screens. The printed counts come from the local store the
 * splash's sync filled.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): does the host's and the person's part, launches the launcher screen and
 * prints what the home screen shows. Run with `mvn -q test -Dtest=AppStart`; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void start() {
        System.out.println("server: " + System.getProperty("server.url"));
        AppTestSupport.grantPermissions();
        Robolectric.buildActivity(QuickSplashActivity.class).setup();
        // The wait covers both the splash having started its next screen and the photo-frame
        // categories being stored. getFrameTypes(0) returns null when none are stored, and its
        // size() is printed below.
        AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && Global.localStore.getFrameTypes(0) != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("launched: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        // The home screen is built from the intent the splash started, so it receives the same
        // extras.
        AskUserToStartActivity home = Robolectric.buildActivity(AskUserToStartActivity.class, next).setup().get();
        System.out.println("home screen: photo frames card "
                + (home.findViewById(R.id.imgPhotoFrame).getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + ", wallpaper card "
                + (home.findViewById(R.id.cvWallpaper).getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        // getFrameTypes(1) returns null when no background category is stored, so that case prints
        // 0.
        System.out.println("synced: " + Global.localStore.getFrameTypes(0).size() + " photo-frame categories, "
                + (Global.localStore.getFrameTypes(1) == null ? 0 : Global.localStore.getFrameTypes(1).size())
                + " background categories, " + Global.localStore.getApps().size() + " of our apps");
    }
}
