/*
 * Checks PhotoFrameEditorActivity's image helpers on bitmaps and on JPEGs written to a temporary
 * folder. picture draws a red-left, blue-right JPEG and can stamp an EXIF orientation on it.
 * assertHalves and assertNear compare colours within a tolerance, because JPEG compression and
 * tinting shift the channel values.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo frame editor's image rules: tints, sample sizes, size bands and EXIF turns. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built but never created or set up, so no lifecycle runs; the helpers tested here must work
     * without onCreate.
     */
    private final PhotoFrameEditorActivity editor = Robolectric.buildActivity(PhotoFrameEditorActivity.class).get();

    private static final int RED = Color.rgb(200, 40, 40);
    private static final int BLUE = Color.rgb(40, 40, 200);

    @Test
    public void tintByPresetGreysLightsOrKeeps() {
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(RED);
        // Preset 2 is checked only for being some grey strictly between the source's lowest and
        // highest channel values.
        int grey = editor.tintByPreset(red, 2).getPixel(5, 5);
        assertTrue(Integer.toHexString(grey), Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey)
                && Color.red(grey) > 40 && Color.red(grey) < 200);
        // preset 58 multiplies by (128, 139, 150) and adds 1
        int lit = editor.tintByPreset(red, 58).getPixel(5, 5);
        // 200·128/255 + 1 ≈ 101, 40·139/255 + 1 ≈ 23, 40·150/255 + 1 ≈ 25, with 3 allowed for
        // rounding.
        assertNear(Color.rgb(101, 23, 25), lit, 3);
        // Presets 59 and -1 return the very same bitmap object, not a copy.
        assertSame(red, editor.tintByPreset(red, 59));
        assertSame(red, editor.tintByPreset(red, -1));
        assertEquals(RED, red.getPixel(5, 5)); // the source is never changed
    }

    @Test
    public void calculateInSampleSizeHalvesWhileBothSidesStayAbove() {
        assertEquals(1, sampleFor(100, 100));
        assertEquals(1, sampleFor(300, 240)); // halves 150 x 120 are not above 150 x 120
        assertEquals(1, sampleFor(1000, 100)); // one side already small
        assertEquals(2, sampleFor(400, 300));
        // 604 x 484 halves to 302 x 242, above 150 x 120, so 2; 151 x 121 is still above, so 4; 75
        // x 60 is not, so the result stays 4.
        assertEquals(4, sampleFor(604, 484));
        assertEquals(16, sampleFor(4000, 3000));
    }

    @Test
    public void loadSampledBitmapPicksTheSampleSizeByFileSize() throws Exception {
        // file size in units of 10,000 bytes -> expected width of a 480 px wide picture
        long[][] bands = {{50, 480}, {51, 240}, {250, 240}, {251, 120}, {1499, 120}, {1500, 60}, {2999, 60},
                {3000, 40}, {4500, 40}, {4501, 30}};
        // Each band is tested at its edges: up to 500,000 bytes gives the full 480, up to
        // 2,500,000 gives 240 (sample 2), then 120, 60 (sample 8), 40 (sample 12), and from
        // 45,010,000 bytes 30 (sample 16).
        for (long[] band : bands) {
            // Each picture gets its own name, because folder.newFile throws on a name that already
            // exists.
            File picture = picture("band" + band[0] + ".jpg", 0);
            try (RandomAccessFile file = new RandomAccessFile(picture, "rw")) {
                file.setLength(band[0] * 10000); // zeros after the JPEG's end, as a large photo's size
            }
            assertEquals("size " + band[0], band[1], editor.loadSampledBitmap(picture.getPath()).getWidth());
        }
    }

    @Test
    public void decodeRotatedBitmapTurnsByExifOrientation() throws Exception {
        // a 48 x 32 picture, red left half, blue right half
        assertHalves(editor.decodeRotatedBitmap(picture("plain.jpg", 0).getPath(), 1), 48, RED, BLUE, true);
        // Orientation 1 is the upright case and must decode like no tag at all.
        assertHalves(editor.decodeRotatedBitmap(picture("up.jpg", 1).getPath(), 1), 48, RED, BLUE, true);
        assertHalves(editor.decodeRotatedBitmap(picture("turned180.jpg", 3).getPath(), 1), 48, BLUE, RED, true);
        // Orientation 6 turns the picture 90° clockwise: 48 x 32 becomes 32 wide, and the red left
        // half ends up on top.
        assertHalves(editor.decodeRotatedBitmap(picture("turned90.jpg", 6).getPath(), 1), 32, RED, BLUE, false);
        assertHalves(editor.decodeRotatedBitmap(picture("turned270.jpg", 8).getPath(), 1), 32, BLUE, RED, false);
        // Sample 2 decodes the picture at 24 x 16; turning it by orientation 6 makes the height
        // 24.
        assertEquals(24, editor.decodeRotatedBitmap(picture("sampled.jpg", 6).getPath(), 2).getHeight());
    }

    /** A JPEG, 480 x 320 for the size bands or 48 x 32 otherwise, red left and blue right, with the EXIF orientation (0: none). */
    private File picture(String name, int orientation) throws Exception {
        // Band pictures are 480 wide, so every expected width (240, 120, 60, 40, 30) comes out
        // whole.
        int width = name.startsWith("band") ? 480 : 48;
        Bitmap bitmap = Bitmap.createBitmap(width, width * 2 / 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        for (int x = 0; x < width / 2; x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                bitmap.setPixel(x, y, RED);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // 0 leaves the JPEG without an orientation tag; saveAttributes writes the tag back into
        // the file.
        if (orientation > 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /**
     * Only outWidth and outHeight are set, as after a bounds-only decode; the target is 150 x 120
     * for every case.
     */
    private static int sampleFor(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return PhotoFrameEditorActivity.calculateInSampleSize(options, 150, 120);
    }

    /** The bitmap is width wide and shows first then second, left and right (across) or top and bottom. */
    private static void assertHalves(Bitmap bitmap, int width, int first, int second, boolean across) {
        assertEquals(width, bitmap.getWidth());
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Samples a quarter of the way in along the split axis, away from the edge between the
        // halves where JPEG blurs the colours.
        assertNear(first, across ? bitmap.getPixel(w / 4, h / 2) : bitmap.getPixel(w / 2, h / 4), 30);
        assertNear(second, across ? bitmap.getPixel(w * 3 / 4, h / 2) : bitmap.getPixel(w / 2, h * 3 / 4), 30);
    }

    private static void assertNear(int expected, int actual, int tolerance) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
    }
}
