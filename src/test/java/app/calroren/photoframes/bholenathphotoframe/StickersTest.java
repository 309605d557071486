/*
 * Robolectric tests of the sticker picker (StickerForEditorActivity) and the sticker store
 * (StickerStoreActivity), run against a server that AppTestSupport starts once for the class. Each
 * test either seeds Global.localStore with packs and stickers or repoints Global's URLs, builds an
 * activity through its whole lifecycle with setup(), and clicks its views. It then waits with
 * AppTestSupport.idleUntil for the background work before checking adapter counts, toasts,
 * dialogs, result intents and files under Global.stickerDir. The two screens are linked by
 * startActivityForResult: when the store returns RESULT_OK, the picker reloads its packs.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 (sticker picker) and 9 (sticker store), against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    @BeforeClass
    public static void server() throws Exception {
        // Static, so the server starts once, before any test of the class runs, and every test
        // shares it.
        AppTestSupport.startServer();
    }

    @Before
    public void permissions() {
        // Runs before each test, because each one builds a fresh activity.
        AppTestSupport.grantPermissions();
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until the RecyclerView has laid out that
        // row, so this waits for the layout before the row's itemView is read.
        AppTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickerShowsAddedPacksFetchesMoreOpensStoreAndReturnsPickedPath() throws Exception {
        // as the store leaves them: both packs listed, Flowers added with one of its 4 stickers stored
        Global.localStore.insertStickerPack(new JSONObject("{id:1,name:Flowers,package_name:flowers,total_stickers:4}"));
        // Symbols is stored but not added, so the picker should list only Flowers at first.
        Global.localStore.insertStickerPack(new JSONObject("{id:2,name:Symbols,package_name:symbols,total_stickers:3}"));
        Global.localStore.setPackAdded("1");
        // The 1 is the pack id, which ties this sticker to Flowers.
        Global.localStore.insertSticker(new JSONObject("{file_name:'flowers_1.png',file_path:'packs/flowers/stickers/flowers_1.png'}"), 1);

        StickerForEditorActivity picker = Robolectric.buildActivity(StickerForEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerForEditorActivity.class)).setup().get();
        RecyclerView packs = picker.findViewById(R.id.rvStickerPacks);
        RecyclerView stickers = picker.findViewById(R.id.rvStickers);
        View getNew = picker.findViewById(R.id.getNew_Stickers);
        // Only added packs are listed: 1 of the 2 stored.
        assertEquals(1, packs.getAdapter().getItemCount());
        assertEquals(1, stickers.getAdapter().getItemCount());
        // Flowers has total_stickers 4 but only 1 stored, and the test expects the get-new button
        // to be shown in that case.
        assertEquals(View.VISIBLE, getNew.getVisibility());

        getNew.performClick();
        // The fetch runs in the background, so this waits until all 4 Flowers stickers are listed.
        assertTrue(AppTestSupport.idleUntil(() -> stickers.getAdapter().getItemCount() == 4));
        // 4 listed minus the 1 already stored gives the 3 that the toast reports as added.
        assertEquals("3 " + picker.getString(R.string.sticker_added), ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleUntil(() -> getNew.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, getNew.getVisibility());

        // the store, opened for result; once it returns OK the packs added there show
        picker.findViewById(R.id.btn_sticker_store).performClick();
        ShadowActivity.IntentForResult store = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(StickerStoreActivity.class.getName(), store.intent.getComponent().getClassName());
        // Marks Symbols added here, as the store would, before the picker gets the store's result.
        Global.localStore.setPackAdded("2");
        shadowOf(picker).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        // RESULT_OK made the picker reload from localStore, which now has 2 added packs.
        assertEquals(2, packs.getAdapter().getItemCount());

        // picking the last sticker returns the file its thumbnail was downloaded to
        item(stickers, 3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("imgPath");
        // Position 3 is the fourth sticker, flowers_4.png, and the test expects it in a folder
        // named "." plus the pack id 1.
        assertEquals(Global.stickerDir + "/.1/flowers_4.png", path);
        assertTrue(picker.isFinishing());
        // The file is written after the picker has finished, so this waits until it has content.
        assertTrue(AppTestSupport.idleUntil(() -> new File(path).length() > 0));
    }

    /** Flowers added, with one of its stickers stored, and a server that answers with no stickers. */
    private static void onePackAndAnEmptyServer() throws Exception {
        // This pack also carries a thumbnail file_name and file_path, unlike the one in the first
        // test.
        Global.localStore.insertStickerPack(new JSONObject("{id:1,name:Flowers,package_name:flowers,file_name:'flowers.png',"
                + "file_path:'packs/flowers/thumb.png',total_stickers:4}"));
        Global.localStore.setPackAdded("1");
        Global.localStore.insertSticker(new JSONObject("{file_name:'flowers_1.png',file_path:'packs/flowers/stickers/flowers_1.png'}"), 1);
        // The chained assignment points both the pack URL and the frame URL at a server that
        // answers success with an empty result list.
        Global.stickerPackUrl = Global.stickerFrameUrl = AppTestSupport.answering("{\"success\":1,\"result\":[]}");
    }

    @Test
    public void pickerKeepsItsStickersWhenAFetchBringsNone() throws Exception {
        onePackAndAnEmptyServer();
        StickerForEditorActivity picker = Robolectric.buildActivity(StickerForEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerForEditorActivity.class)).setup().get();
        picker.findViewById(R.id.getNew_Stickers).performClick();
        // The latest dialog after the click is the one shown while the fetch runs.
        Dialog fetch = ShadowDialog.getLatestDialog();
        // An empty answer must still dismiss the fetch dialog.
        assertTrue(AppTestSupport.idleUntil(() -> !fetch.isShowing()));

        // The one sticker stored before the fetch must still be listed and pickable at position 0.
        item(picker.findViewById(R.id.rvStickers), 0).performClick();
        assertEquals(Global.stickerDir + "/.1/flowers_1.png", shadowOf(picker).getResultIntent().getStringExtra("imgPath"));
    }

    @Test
    public void storeClosesItsWaitDialogsWhenTheServerHasNothing() throws Exception {
        onePackAndAnEmptyServer();
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerStoreActivity.class)).setup().get();
        // The store shows this dialog while it lists packs on start-up.
        Dialog listing = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.idleUntil(() -> !listing.isShowing()));

        item(store.findViewById(R.id.recycler_view_sticker_packages), 0).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // Opening a pack shows a second, separate dialog, and it must close too, even though the
        // server sends no stickers.
        assertTrue(download != listing);
        assertTrue(AppTestSupport.idleUntil(() -> !download.isShowing()));
    }

    @Test
    public void storeListsServerPacksAndOpeningOneDownloadsItsStickersAndMarksItAdded() {
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerStoreActivity.class)).setup().get();
        RecyclerView grid = store.findViewById(R.id.recycler_view_sticker_packages);
        // No URL is changed here, so the store lists what the class server serves: 2 packs, with
        // Flowers first.
        assertTrue(AppTestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 2));
        View flowers = item(grid, 0);
        assertEquals("Flowers", ((TextView) flowers.findViewById(R.id.txt_category_name)).getText().toString());
        assertEquals("4 stickers", ((TextView) flowers.findViewById(R.id.txt_category_total)).getText().toString());
        assertEquals("Symbols", ((TextView) item(grid, 1).findViewById(R.id.txt_category_name)).getText().toString());
        // The test expects null, not an empty list, while no pack is added.
        assertNull(Global.localStore.getStickerPacks(true));

        flowers.performClick();
        // The download runs in the background, so this waits until Flowers shows up as added.
        assertTrue(AppTestSupport.idleUntil(() -> Global.localStore.getStickerPacks(true) != null));
        assertEquals(1, Global.localStore.getStickerPacks(true).size());
        assertEquals(1, Global.localStore.getStickerPacks(true).get(0).getId());
        // All 4 stickers of Flowers, pack id 1, are stored.
        assertEquals(4, Global.localStore.getStickers(1).size());
        assertEquals("Sticker Pack Added", ShadowToast.getTextOfLatestToast());
        // The sticker files go into a folder named "." plus the pack id.
        assertTrue(new File(Global.stickerDir + "/.1").isDirectory());

        // back tells the picker to reload its packs
        store.findViewById(R.id.btnBack).performClick();
        // The picker reloads its packs on this RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
    }
}
