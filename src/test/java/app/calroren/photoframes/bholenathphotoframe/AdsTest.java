package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 13: the server's config turns both networks on (banner retry limit 3, interstitials on). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server serves the whole class, and each test reuses it.
        AppTestSupport.startServer();
    }

    /** A second launch: the config is stored, and the splash applies it. */
    @Before
    public void launchWithStoredConfig() {
        AppTestSupport.grantPermissions();
        AppTestSupport.syncConfig();
        assertTrue(AppTestSupport.launch());
        // 3 is the server's banner_retry_limit, so this confirms the stored config was applied and
        // not the defaults.
        assertEquals(3, Global.settings.getBannerRetryLimit());
    }

    /** The banners the screen puts in llAds from its creation until 5 s on, each reporting no fill 100 ms after its load. */
    private static List<String> banners(ActivityController<? extends Activity> screen) {
        // Only create() runs here, so banners added during onCreate are collected before the
        // listener is attached.
        screen.create();
        LinearLayout banner = screen.get().findViewById(R.id.llAds);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++)
            shown.add(network(banner.getChildAt(i)));
        // Later additions are recorded in order, including each banner that replaces one with no
        // fill.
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
        // Runs the posted tasks over 5 s of the fake clock, which covers every retry the tests
        // expect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shown;
    }

    @Test
    public void bannerAlternatesNetworksOnNoFillAndStopsAtRetryLimit() {
        AppConstants.frameIndex = 3;
        AppConstants.categoryTag = "mountain_backgrounds";
        // a Facebook no-fill counts toward the limit of 3; after the third, the fallback stops
        assertEquals(List.of("admob", "fb", "admob", "fb", "admob", "fb"), banners(Robolectric.buildActivity(ChooseBgActivity.class)));
    }

    @Test
    public void facebookOnlyBannersStopAtTheRetryLimitOnEveryScreen() throws Exception {
        // With AdMob banners off, every banner must come from Facebook.
        Global.settings.setAdmobBannerEnabled(false);
        Application app = RuntimeEnvironment.getApplication();
        // two saved photos, so the saved-photos screen asks for banners; the first is the frame editor's picture
        String pic = SavedAndViewerTest.jpeg("Photo_1.jpg", 40, 40, Color.RED);
        SavedAndViewerTest.jpeg("Photo_2.jpg", 40, 40, Color.BLUE);
        PhotoFrameEditorTest.leaveCachedCategory(Global.backgroundDir, 3, "mountain_backgrounds", "mountain_1.png");
        AppConstants.categoryTag = "mountain_backgrounds";
        // the store shows banners only when packs are stored
        Global.localStore.insertStickerPack(new JSONObject("{id:1,name:Flowers,package_name:flowers,file_name:'flowers.png',"
                + "file_path:'packs/flowers/thumb.png',total_stickers:4}"));
        for (Class<? extends Activity> type : List.of(ChooseBgActivity.class, ChoosePhotoFramesActivity.class,
                StickerForEditorActivity.class, StickerStoreActivity.class, DisplayYourWorkActivity.class,
                PhotoBgEditorActivity.class, PhotoFrameEditorActivity.class)) {
            // Set again before each screen, because the banner state is shared across screens
            // through the data manager.
            Global.getDataManager().bannerAdState = 2;
            // the frame editor's picture and category; the other screens read no extras
            Intent intent = new Intent(app, type).putExtra("pic", pic).putExtra("index", 1);
            // The screen name is the assertion message, so a failure names the screen.
            assertEquals(type.getSimpleName(), List.of("fb", "fb", "fb"), banners(Robolectric.buildActivity(type, intent)));
        }
    }

    private static String network(View banner) {
        // Any child other than the two ad views shows up by its toString, so it stands out in the
        // failed comparison.
        return banner instanceof com.facebook.ads.AdView ? "fb"
                : banner instanceof com.google.android.gms.ads.AdView ? "admob" : String.valueOf(banner);
    }

    @Test
    public void unloadedInterstitialLetsQueuedScreenOpenAtOnce() {
        // setup() runs the full lifecycle up to resumed.
        AskUserToStartActivity home = Robolectric.buildActivity(AskUserToStartActivity.class).setup().get();
        // the last screen showed AdMob's interstitial: it is Facebook's turn, and none is loaded
        Global.getDataManager().interstitialAdState = 2;
        home.onBackPressed();
        ShadowActivity shadowHome = shadowOf(home);
        // Nothing starts during onBackPressed itself; the exit screen is only queued.
        assertNull(shadowHome.peekNextStartedActivityForResult());

        // The queued screen must open once the looper runs, without waiting for an interstitial to
        // load.
        assertTrue(AppTestSupport.idleUntil(() -> shadowHome.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult exit = shadowHome.getNextStartedActivityForResult();
        assertEquals(ExitOurAppActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(5, exit.requestCode);
        // The state moves from 2 to 1 even though no interstitial was shown.
        assertEquals(1, Global.getDataManager().interstitialAdState);
    }
}
