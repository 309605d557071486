/*
 * Drives the categories screen, the photo-frame and background grids and the hand-off to the
 * editors through Robolectric, against the local content server that AppTestSupport starts. Before
 * each test the permissions are granted, the config is synced into Global.localStore and the
 * splash is launched, so every test starts with categories stored. Screens are chained by clicking
 * a view, taking the Intent the application recorded through nextStarted, and building the next
 * activity from it. Tests that need a different frames reply point Global.frameUrl at
 * AppTestSupport.answering, and chosen sets the AppConstants category fields that a category tap
 * would leave.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 (categories), 4 (photo frames) and 5 (backgrounds). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesAndFramesTest {

    /**
     * Runs once before the class; startServer returns at once if the server.url property is
     * already set, so test classes in the same JVM share one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** The state the start leaves: the config is stored and the splash has applied it (banners in place). */
    @Before
    public void launch() {
        AppTestSupport.grantPermissions();
        // Must come before launch, because the splash applies whatever config is stored;
        // syncConfig waits until getFrameTypes(0) is non-null.
        AppTestSupport.syncConfig();
        // launch clears the started-activity queue it waited on, so the splash's next screen never
        // turns up in a later nextStarted.
        AppTestSupport.launch();
    }

    private static Intent nextStarted() {
        // peek waits without consuming the Intent; if nothing starts within idleUntil's 20 s,
        // getNextStartedActivity returns null and callers fail on getComponent.
        AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts (child id textId) or content descriptions (child id imageId) of the list's laid-out rows. */
    private static List<String> rows(Activity activity, int listId, int childId) {
        RecyclerView list = activity.findViewById(listId);
        // Waits until the adapter is attached and each item has a laid-out child; if that never
        // happens, idleUntil gives up after 20 s and only the children laid out by then are read.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(childId);
            // String.valueOf gives "null" for a missing content description instead of throwing.
            rows.add(String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription()));
        }
        return rows;
    }

    /** Opens the categories screen the way the home screen's card does. */
    private static MainOptionChoiceActivity categories(int card) {
        // A fresh home screen is built on each call; its card click only records an Intent, and
        // the categories screen is then built from that Intent.
        AskUserToStartActivity home = Robolectric.buildActivity(AskUserToStartActivity.class).setup().get();
        home.findViewById(card).performClick();
        return Robolectric.buildActivity(MainOptionChoiceActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void categoriesListTheirTypeAndOpenTheirFramesAfterFetching() {
        MainOptionChoiceActivity frames = categories(R.id.imgPhotoFrame);
        // The famous row here holds only Temple Frames, which also leads the full list.
        assertEquals(List.of("Temple Frames"), rows(frames, R.id.rviewFrameTypeFamous, R.id.txt_category_name));
        assertEquals(List.of("Temple Frames", "Om Frames"), rows(frames, R.id.rviewFrameType, R.id.txt_category_name));
        ((RecyclerView) frames.findViewById(R.id.rviewFrameType)).getChildAt(1).performClick();
        // The frame count is checked right after the start, so the tap must have stored the
        // fetched frames of Om Frames (type 0, category 2) by the time the frames screen opens.
        assertEquals(ChoosePhotoFramesActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(3, Global.localStore.getFrames(0, 2).size());

        MainOptionChoiceActivity backgrounds = categories(R.id.imgWallpaper);
        // Backgrounds hide the famous row entirely: GONE, not just an empty list.
        assertEquals(View.GONE, backgrounds.findViewById(R.id.llFrameTypeFamous).getVisibility());
        assertEquals(List.of("Mountain Backgrounds"), rows(backgrounds, R.id.rviewFrameType, R.id.txt_category_name));
        ((RecyclerView) backgrounds.findViewById(R.id.rviewFrameType)).getChildAt(0).performClick();
        assertEquals(ChooseBgActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(3, Global.localStore.getFrames(1, 3).size());
    }

    @Test
    public void anEmptyFramesAnswerClosesTheWaitDialog() throws Exception {
        // A success reply with an empty frames array stores nothing; the categories still come
        // from the stored config, so the list fills as before.
        Global.frameUrl = AppTestSupport.answering("{\"success\":1,\"frames\":[]}");
        MainOptionChoiceActivity categories = categories(R.id.imgPhotoFrame);
        // Called only to wait until the list is laid out; the rows are not checked.
        rows(categories, R.id.rviewFrameType, R.id.txt_category_name);
        ((RecyclerView) categories.findViewById(R.id.rviewFrameType)).getChildAt(1).performClick();
        // Read right after the tap, before any idling, so the wait dialog is caught while the
        // fetch is still pending.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The dialog has to close even though nothing was stored and no screen opens.
        assertTrue(AppTestSupport.idleUntil(() -> !wait.isShowing()));

        // the frames screen fetches at once when none are stored
        chosen(1, "temple_frames", "Temple Frames");
        // No Intent is given; the screen reads the category from the AppConstants fields that
        // chosen set.
        Robolectric.buildActivity(ChoosePhotoFramesActivity.class).setup();
        Dialog fetch = ShadowDialog.getLatestDialog();
        // A different dialog shows that this screen opened its own fetch and did not just leave
        // the earlier dialog as the latest one.
        assertTrue(fetch != wait);
        assertTrue(AppTestSupport.idleUntil(() -> !fetch.isShowing()));
    }

    @Test
    public void frameScreensOpenWithoutADatabase() {
        Global.localStore = null;
        // Category 9 with an unknown tag leaves the fetch nothing to store.
        chosen(9, "no_such_category", "None");
        for (Class<? extends Activity> screen : List.of(ChoosePhotoFramesActivity.class, ChooseBgActivity.class)) {
            // Reset for each screen, so the second wait cannot pass on the toast the first screen
            // left.
            ShadowToast.reset();
            Activity opened = Robolectric.buildActivity(screen).setup().get();
            // The empty-state text is checked before the fetch has been answered.
            assertEquals(View.VISIBLE, opened.findViewById(R.id.txtNoPhoto).getVisibility());
            // the fetch it starts is answered, with nothing to store
            assertTrue(AppTestSupport.idleUntil(() -> "Unknown category no_such_category".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    /** What MainOptionChoiceActivity leaves for the next screen when a category is tapped. */
    private static void chosen(int id, String tag, String name) {
        // Static fields, so the next screen built in this test reads them even though it is built
        // without an Intent.
        AppConstants.frameIndex = id;
        AppConstants.categoryTag = tag;
        AppConstants.categoryName = name;
    }

    /** The gallery app's media provider: a picked image's DATA column is its file path. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query answers with one row that
         * holds only this value, so the projection must name exactly one column or addRow throws.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it needs no setup.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg.
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert returns no URI, and delete and update report no rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoFramesFetchMoreAndOpenTheEditorWithAPicture() throws Exception {
        // Shared setup from SavedAndViewerTest; the camera step below writes through a content URI
        // that the screen hands to the camera.
        SavedAndViewerTest.freshFileProvider();
        chosen(1, "temple_frames", "Temple Frames");
        // With one frame already stored, the screen shows it at once instead of fetching on open,
        // as the frames screen does in anEmptyFramesAnswerClosesTheWaitDialog.
        Global.localStore.insertFrame(new JSONObject().put("file_name", "temple_1.png")
                .put("file_path", "categories/temple_frames/frames/temple_1.png"), 0, 1);
        ChoosePhotoFramesActivity screen = Robolectric.buildActivity(ChoosePhotoFramesActivity.class).setup().get();
        assertEquals(List.of("temple_1.png"), rows(screen, R.id.recycler_view_frames, R.id.img_frames));

        View newFrames = screen.findViewById(R.id.getNew_frame);
        // Fetches the rest of the category: the server has four frames and one is stored, so three
        // are added and the toast reads 3 followed by frames_added.
        newFrames.performClick();
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("3" + screen.getString(R.string.frames_added), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("temple_1.png", "temple_2.png", "temple_3.png", "temple_4.png"),
                rows(screen, R.id.recycler_view_frames, R.id.img_frames));
        // The button hides only once the fetch is done, so the test waits before checking its
        // visibility.
        AppTestSupport.idleUntil(() -> newFrames.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, newFrames.getVisibility());

        // camera: the camera app writes the picture to the content URI it was given
        RecyclerView grid = screen.findViewById(R.id.recycler_view_frames);
        // The index extra does not follow the grid position: the camera picture from child 1 gets
        // 0, and the gallery picture from child 0 gets 1.
        grid.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test acts as the camera app; the editor's pic file being 3 bytes long shows that it
        // points at the file behind this URI.
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // A null result Intent, as a camera may return when given EXTRA_OUTPUT, so the screen has
        // to find the picture by the URI it kept.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = nextStarted();
        assertEquals(PhotoFrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, new File(editor.getStringExtra("pic")).length());
        assertEquals(0, editor.getIntExtra("index", -1));
        assertEquals("temple_2.png", AppConstants.frameFileName);

        // gallery: the picked image's path comes from the media provider
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // An empty file is enough, since only the path handed over is checked.
        new FileOutputStream(picked).close();
        GalleryProvider.path = picked.getPath();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The id 7 is never read, because GalleryProvider answers every query with the same row.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        editor = nextStarted();
        assertEquals(PhotoFrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.getPath(), editor.getStringExtra("pic"));
        assertEquals(1, editor.getIntExtra("index", -1));
        assertEquals("temple_1.png", AppConstants.frameFileName);
    }

    @Test
    public void backgroundsShowTheCategoryAndOpenTheEditorOnOne() {
        chosen(3, "mountain_backgrounds", "Mountain Backgrounds");
        ChooseBgActivity screen = Robolectric.buildActivity(ChooseBgActivity.class).setup().get();
        // Waits until the background frames of type 1, category 3 are stored before the grid is
        // read.
        AppTestSupport.idleUntil(() -> Global.localStore.getFrames(1, 3) != null);
        assertEquals(List.of("mountain_1.png", "mountain_2.png", "mountain_3.png"),
                rows(screen, R.id.recycler_view_frames, R.id.img_frames));
        ((RecyclerView) screen.findViewById(R.id.recycler_view_frames)).getChildAt(2).performClick();
        Intent editor = nextStarted();
        assertEquals(PhotoBgEditorActivity.class.getName(), editor.getComponent().getClassName());
        // Tapping child 2 sets frameFileName to the third file of the category.
        assertEquals("mountain_3.png", AppConstants.frameFileName);
    }
}
