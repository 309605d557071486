package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 13: the server's config turns both networks on (banner retry limit 3, interstitials on). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** A second launch: the config is stored, and the splash applies it. */
    @Before
    public void launchWithStoredConfig() {
        AppTestSupport.grantPermissions();
        AppTestSupport.syncConfig();
        assertTrue(AppTestSupport.launch());
        assertEquals(3, Global.settings.getBannerRetryLimit());
    }

    @Test
    public void bannerAlternatesNetworksOnNoFillAndStopsAtRetryLimit() {
        AppConstants.frameIndex = 3;
        AppConstants.framesPath = "mountain_backgrounds";
        ActivityController<ChooseBgActivity> screen = Robolectric.buildActivity(ChooseBgActivity.class).create();
        // the first banner is put in place in onCreate; note every one after it
        LinearLayout banner = screen.get().findViewById(R.id.llAds);
        List<String> shown = new ArrayList<>();
        shown.add(network(banner.getChildAt(0)));
        banner.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(network(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        screen.start().postCreate(null).resume().visible();
        // each banner reports no fill 100 ms after its load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // a Facebook no-fill counts toward the limit of 3; after the third, one AdMob try ends it
        assertEquals(List.of("admob", "fb", "admob", "fb", "admob", "fb", "admob"), shown);
    }

    private static String network(View banner) {
        return banner instanceof com.facebook.ads.AdView ? "fb"
                : banner instanceof com.google.android.gms.ads.AdView ? "admob" : String.valueOf(banner);
    }

    @Test
    public void unloadedInterstitialLetsQueuedScreenOpenAtOnce() {
        AskUserToStartActivity home = Robolectric.buildActivity(AskUserToStartActivity.class).setup().get();
        // the last screen showed AdMob's interstitial: it is Facebook's turn, and none is loaded
        Global.getDataManager().interstitialAdState = 2;
        home.onBackPressed();
        ShadowActivity shadowHome = shadowOf(home);
        assertNull(shadowHome.peekNextStartedActivityForResult());

        assertTrue(AppTestSupport.idleUntil(() -> shadowHome.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult exit = shadowHome.getNextStartedActivityForResult();
        assertEquals(ExitOurAppActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(5, exit.requestCode);
        assertEquals(1, Global.getDataManager().interstitialAdState);
    }
}
