/*
 * Tests the saved-photos grid, the image viewer and the viewer's sampled decoding, all on
 * single-colour JPEGs written by jpeg. The grid test opens the viewer on the second photo, shares
 * it through the file provider, deletes it, and hands the viewer's result back to the grid to see
 * the list refresh. The viewer test checks that the set-as and share intents carry the content
 * URI, and that only the delete dialog's negative button deletes. Before each test the file
 * provider's cached roots are cleared, so URIs resolve against that test's storage.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 10 (saved photos) and 11 (viewer), and ImagePagerAdapter.decodeSampledBitmap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SavedAndViewerTest.PlainWallpaperManager.class)
public class SavedAndViewerTest {

    /**
     * Robolectric 4.18.1's ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription (SDK 36),
     * which SDK 35 lacks, so WallpaperManager could not load: this empty shadow takes its place.
     */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
    }

    /**
     * FileProvider caches its roots per authority in a static map, for the JVM's life, while Robolectric gives each
     * test its own external storage folder: forget the cached roots and register the app's provider afresh.
     */
    static void freshFileProvider() throws Exception {
        // The field is private, so it is read by reflection; get(null) works because it is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Creating the provider through Robolectric registers it for its authority, so the app's
        // content URIs can be opened.
        Robolectric.buildContentProvider(CalrorenAppFileProvider.class).create();
    }

    @Before
    public void provider() throws Exception {
        freshFileProvider();
    }

    /** A JPEG of one colour in the folder the editors save to (or anywhere when name is a path). */
    static String jpeg(String name, int width, int height, int color) throws Exception {
        File file = new File(name);
        // A relative name such as "Photo_1.jpg" goes under app_path on external storage; an
        // absolute path, like the cache-dir files, is used as given.
        if (!file.isAbsolute()) {
            File dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_path));
            dir.mkdirs();
            file = new File(dir, name);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // At quality 90 a flat colour stays within the tolerance that near allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static int centre(ImageView view) {
        // The view must hold a BitmapDrawable, or this cast throws.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Stricter than the editor tests' version, at under 16 per channel, since these images are one
     * flat colour.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void savedPhotosListNewestFirstOpenTheViewerAndRefreshAfterADelete() throws Exception {
        // The files are written in the order first, third, second, so the expected order third,
        // second, first follows the names, not the write order.
        String first = jpeg("Photo_20240101_1.jpg", 40, 60, Color.RED);
        String third = jpeg("Photo_20240301_1.jpg", 40, 60, Color.BLUE);
        String second = jpeg("Photo_20240201_1.jpg", 40, 60, Color.GREEN);
        DisplayYourWorkActivity list = Robolectric.buildActivity(DisplayYourWorkActivity.class).setup().get();
        // online, the banner area stays
        assertEquals(View.VISIBLE, list.findViewById(R.id.llShowBanner).getVisibility());
        GridView grid = list.findViewById(R.id.gridview);
        AppTestSupport.idleUntil(() -> grid.getChildCount() == 3);
        assertEquals(List.of(third, second, first), DisplayYourWorkActivity.photoPaths);

        // Clicking position 1, the second photo, starts the viewer for a result; that intent is
        // then replayed into a real viewer.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        ShareFromPagerActivity viewer = Robolectric.buildActivity(ShareFromPagerActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The pager opens on the clicked position.
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.imgShare).performClick();
        // The share goes through a chooser. The wrapped intent's stream URI is read back through
        // the content resolver and must give the file's exact bytes.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(Files.readAllBytes(new File(second).toPath()), read(viewer.getContentResolver()
                .openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))));

        viewer.findViewById(R.id.imgDel).performClick();
        // Here the negative button confirms the delete; the viewer removes the file and finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idleUntil(viewer::isFinishing);
        assertFalse(new File(second).exists());
        assertTrue(viewer.isFinishing());
        // Hands the viewer's result to the grid as the system would; the grid then reloads without
        // the deleted photo.
        shadowOf(list).receiveResult(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        AppTestSupport.idleUntil(() -> DisplayYourWorkActivity.photoPaths.size() == 2 && grid.getChildCount() == 2);
        assertEquals(List.of(third, first), DisplayYourWorkActivity.photoPaths);
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    /** The intent the button started through a chooser, checked to carry the image's content URI. */
    private static Intent shared(Activity viewer, int button, Uri uri) {
        // Each share button starts a chooser whose EXTRA_INTENT is the real intent.
        viewer.findViewById(button).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, target.getParcelableExtra(Intent.EXTRA_STREAM));
        return target;
    }

    @Test
    public void viewerSetsAsSharesAndDeletesAfterAsking() throws Exception {
        String path = jpeg("Photo_1.jpg", 40, 60, Color.MAGENTA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareFromPagerActivity.class).putExtra("ImagePath", path);
        ShareFromPagerActivity viewer = Robolectric.buildActivity(ShareFromPagerActivity.class, intent).setup().get();
        assertTrue(near(Color.MAGENTA, centre(viewer.findViewById(R.id.imgImage))));

        // The URI is built from the provider's authority, the external root, and the path under
        // external storage.
        Uri uri = Uri.parse("content://" + viewer.getPackageName() + ".fileprovider/external/"
                + viewer.getString(R.string.app_path) + "/Photo_1.jpg");
        // Set-as uses ACTION_ATTACH_DATA and carries the URI both as data and as the stream.
        Intent setAs = shared(viewer, R.id.imgSetWall, uri);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(uri, setAs.getData());
        assertEquals(Intent.ACTION_SEND, shared(viewer, R.id.imgShare, uri).getAction());
        // These three buttons each target a fixed package.
        assertEquals("com.facebook.katana", shared(viewer, R.id.imgFb, uri).getPackage());
        assertEquals("com.instagram.android", shared(viewer, R.id.imgIg, uri).getPackage());
        assertEquals("com.whatsapp", shared(viewer, R.id.imgWp, uri).getPackage());

        viewer.findViewById(R.id.imgDel).performClick();
        // The positive button keeps the file; after pending work runs, the file still exists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> true);
        assertTrue(new File(path).exists());
        viewer.findViewById(R.id.imgDel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog asks msg_sure_delete before anything is removed.
        assertEquals(viewer.getString(R.string.msg_sure_delete), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idleUntil(viewer::isFinishing);
        assertFalse(new File(path).exists());
        // Deleting finishes the viewer with RESULT_OK, the result the grid refreshes on in the
        // test above.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void decodeSampledBitmapHalvesWhileBothSidesStillCoverTheRequest() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // For 1920x3200 asked as 480x800, the size is halved while both halves still cover the
        // request: 960x1600, then 480x800. That gives a sample size of 4 and exactly 480x800.
        Bitmap big = ImagePagerAdapter.decodeSampledBitmap(jpeg(dir + "/big.jpg", 1920, 3200, Color.RED), 480, 800);
        assertEquals(List.of(480, 800), List.of(big.getWidth(), big.getHeight()));
        // For 959x1600, half the width is 479, under 480, so the sample size stays 1 and the full
        // size comes back.
        Bitmap edge = ImagePagerAdapter.decodeSampledBitmap(jpeg(dir + "/edge.jpg", 959, 1600, Color.RED), 480, 800);
        assertEquals(List.of(959, 1600), List.of(edge.getWidth(), edge.getHeight()));
        // An image smaller than the request is never enlarged.
        Bitmap small = ImagePagerAdapter.decodeSampledBitmap(jpeg(dir + "/small.jpg", 300, 500, Color.RED), 480, 800);
        assertEquals(List.of(300, 500), List.of(small.getWidth(), small.getHeight()));
        // A missing file gives null rather than an exception.
        assertNull(ImagePagerAdapter.decodeSampledBitmap(dir + "/missing.jpg", 480, 800));
    }
}
