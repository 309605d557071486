/*
 * Checks single rules that the screen tests depend on, using Global.localStore and the stub server
 * started once for the class. The rules covered are the config sync interval, the choice of ad
 * network per format, the two-press back on the exit screen, the frame database's one-row-per-item
 * storage and null-when-empty answers, the empty literal for missing ad unit ids, and cutting JSON
 * out of noisy text. The helpers write a config into the store and read it back, so a test sets
 * the state it checks before running the rule.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import helper.AdConfig;
import helper.AdIdHelper;
import helper.FrameDatabase;
import helper.JsonReader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /** Stores a config synced minutesAgo minutes ago (null: never) and runs the interval rule on it. */
    private static boolean fetchesWhen(Integer minutesAgo, int interval) throws Exception {
        // An empty sync time stands for never synced. Otherwise the time is formatted in the local
        // zone, minutesAgo minutes back, so -10 gives a time ten minutes ahead of the clock.
        String syncTime = minutesAgo == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        // The stored config enables AdMob, the one flag the result reads.
        Global.localStore.saveConfig(json("{\"admob_enabled\":1,\"sync_interval\":" + interval + "}"), syncTime);
        Global.fetchConfigIfDue(RuntimeEnvironment.getApplication().getPackageName());
        // a fetch starts by emptying settings; without one they hold the stored config
        return !Global.settings.isAdmobEnabled();
    }

    @Test
    public void fetchConfigIfDueFollowsTheSyncInterval() throws Exception {
        // With an interval of 60 minutes, a sync 61 minutes ago is due and one 10 minutes ago is
        // not; a sync time ahead of the clock does not fetch, even with an interval of 0.
        assertTrue("never synced", fetchesWhen(null, 60));
        assertTrue("due", fetchesWhen(61, 60));
        assertFalse("not due", fetchesWhen(10, 60));
        assertFalse("sync time ahead of the clock", fetchesWhen(-10, 0));
    }

    private static AdConfig storedConfig(String text) throws Exception {
        // Saved with an empty sync time, then read back through getConfig, so the test gets the
        // config as the store parses it.
        Global.localStore.saveConfig(json(text), "");
        return Global.localStore.getConfig();
    }

    @Test
    public void applyAdConfigPicksANetworkPerFormat() throws Exception {
        String formats = "\"admob_banner\":1,\"admob_interstitial\":1,\"admob_native\":1,"
                + "\"fb_banner\":1,\"fb_interstitial\":1,\"fb_native\":1";
        // With both admob_enabled and fb_enabled set, every format's state is 1; with only
        // fb_enabled set, every format's state is 2.
        AdsManager both = new AdsManager(RuntimeEnvironment.getApplication());
        both.applyAdConfig(storedConfig("{\"admob_enabled\":1,\"fb_enabled\":1," + formats + "}"));
        assertEquals(1, both.bannerAdState);
        assertEquals(1, both.interstitialAdState);
        assertEquals(1, both.nativeAdState);

        AdsManager facebook = new AdsManager(RuntimeEnvironment.getApplication());
        facebook.applyAdConfig(storedConfig("{\"admob_enabled\":0,\"fb_enabled\":1," + formats + "}"));
        assertEquals(2, facebook.bannerAdState);
        assertEquals(2, facebook.interstitialAdState);
        assertEquals(2, facebook.nativeAdState);

        // null clears the config and keeps the turns
        facebook.applyAdConfig(null);
        assertNull(facebook.adConfig);
        assertEquals(2, facebook.bannerAdState);
    }

    @Test
    public void exitScreenLeavesOnTheSecondBackPress() {
        ExitOurAppActivity exit = Robolectric.buildActivity(ExitOurAppActivity.class).setup().get();
        // The first back press only shows the exit toast and leaves the screen open.
        exit.onBackPressed();
        assertEquals(exit.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());

        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        // The second back press finishes the screen with RESULT_OK and a code extra of "11".
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertEquals("11", shadowOf(exit).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void frameDatabaseKeepsOneRowPerItemAndAnswersNullWhenEmpty() throws Exception {
        FrameDatabase db = Global.localStore;
        // Each getter answers null, not an empty list, when it finds no rows.
        assertNull(db.getConfig());
        assertNull(db.getApps());
        assertNull(db.getFrameTypes(0));
        assertNull(db.getFrameData(1));
        assertNull(db.getFrames(0, 1));
        assertNull(db.getStickerPacks(false));
        assertNull(db.getStickers(1));

        JSONObject frame = json("{\"file_name\":\"a.png\",\"file_path\":\"x/a.png\"}");
        // The same frame inserted twice under type 0 and category 1 keeps one row; type 1 finds
        // none.
        db.insertFrame(frame, 0, 1);
        db.insertFrame(frame, 0, 1);
        assertEquals(1, db.getFrames(0, 1).size());
        assertNull(db.getFrames(1, 1));
        db.insertSticker(frame, 1);
        db.insertSticker(frame, 1);
        assertEquals(1, db.getStickers(1).size());

        // savePackage replaces by id, so the second name wins.
        db.savePackage(json("{\"id\":1,\"name\":\"old\",\"frame_type\":0}"));
        db.savePackage(json("{\"id\":1,\"name\":\"new\",\"frame_type\":0}"));
        assertEquals(1, db.getFrameTypes(0).size());
        assertEquals("new", db.getFrameData(1).getName());

        // a pack the user added stays added when the server sends it again
        JSONObject pack = json("{\"id\":7,\"name\":\"flowers\"}");
        db.insertStickerPack(pack);
        // A freshly inserted pack is not marked added, so the added-only query answers null.
        assertNull(db.getStickerPacks(true));
        db.setPackAdded("7");
        // After setPackAdded, inserting the same id again keeps the added flag and still one row.
        db.insertStickerPack(pack);
        assertEquals(1, db.getStickerPacks(false).size());
        assertEquals(1, db.getStickerPacks(true).size());

        // order 0 starts a new list of our apps
        db.saveApp(json("{\"name\":\"a\"}"), 0);
        db.saveApp(json("{\"name\":\"b\"}"), 1);
        db.saveApp(json("{\"name\":\"c\"}"), 0);
        assertEquals(1, db.getApps().size());

        // a config without a download link keeps none, so the share text falls back
        assertNull(storedConfig("{}").getDownloadLink());
    }

    @Test
    public void adUnitIdIsTheEmptyLiteralWhenNoneIsStored() throws Exception {
        // callers compare with != "", so only the interned literal counts as empty
        assertSame("", AdIdHelper.getAdUnitId("admob_banner_Nowhere"));
        // An empty ad_unit_id stored for a placement counts as none, as does a null key.
        Global.localStore.savePlacement(json("{\"placement_key\":\"fb_banner_X\",\"ad_unit_id\":\"\"}"));
        assertSame("", AdIdHelper.getAdUnitId("fb_banner_X"));
        assertSame("", AdIdHelper.getAdUnitId(null));
    }

    @Test
    public void jsonReaderCutsTheObjectOutOfStrayBytes() throws Exception {
        // As these cases show, setData keeps the text from the first brace to the last, dropping
        // the byte-order mark and the noise around it. Text with no such span, like the HTML or "}
        // {", comes back unchanged, and null becomes "".
        JsonReader reader = new JsonReader();
        reader.setData("\uFEFFnoise{\"a\":{\"b\":1}}\n<!-- 0.01s -->");
        assertEquals(1, new JSONObject(reader.getData()).getJSONObject("a").getInt("b"));
        reader.setData("<html>Error</html>");
        assertEquals("<html>Error</html>", reader.getData());
        reader.setData("} {");
        assertEquals("} {", reader.getData());
        reader.setData(null);
        assertEquals("", reader.getData());
    }
}
