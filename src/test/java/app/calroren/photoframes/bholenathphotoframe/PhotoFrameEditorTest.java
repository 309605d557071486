/*
 * Drives the photo frame editor from a gallery picture to the saved JPEG, and holds the helpers
 * that PhotoBgEditorTest imports. The test writes a picture that is half red and half white,
 * caches a two-frame category with leaveCachedCategory, and opens the editor with the picture path
 * and frame index as extras. It then flips the picture, applies an effect, swaps frames and hands
 * off to addTextAndStickerThenSave. That helper adds text, colours it through touchWheelAt, feeds
 * back a sticker result, saves, and decodes the file that the share screen receives. Pixels are
 * compared with near, which allows a drift of under 30 per channel.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: the photo frame editor, from a picture and a frame to the saved JPEG and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFrameEditorTest {

    /**
     * Root of the stub server's data, relative to the working directory; the cached frames and the
     * stickers are copied from here.
     */
    static final String DATA = "stubs/server/data/";

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() {
        AppTestSupport.grantPermissions();
        AppTestSupport.syncConfig();
        FontProviderSetup.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void editsAFramedPhotoAndSavesWhatItShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Category id 1; temple_1 is recorded as the frame tapped in the grid.
        leaveCachedCategory(Global.frameDir, 1, "temple_frames", "temple_1.png", "temple_4.png"); // tapped: green
        // the picture picked in the gallery: 160 px square, red left half, white right half
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        // Starts all white; columns 0 to 79 are then painted red, so a horizontal flip moves the
        // red to the right.
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < 80; x++)
            for (int y = 0; y < 160; y++)
                picture.setPixel(x, y, Color.rgb(220, 20, 20));
        // Lives on external storage as a gallery pick would; the editor gets this path through the
        // pic extra.
        File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/picture.jpg");
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // Quality 100 keeps both halves close to their colours through JPEG compression.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        // The index extra is the same 1 given to leaveCachedCategory as the category id.
        Activity editor = Robolectric.buildActivity(PhotoFrameEditorActivity.class,
                new Intent(app, PhotoFrameEditorActivity.class).putExtra("pic", pic.getPath()).putExtra("index", 1)).setup().get();
        ImageView frame = editor.findViewById(R.id.imgFrames);
        // the screen shows the frame as it loads, and its fade-in ends
        assertTrue(AppTestSupport.idleUntil(() -> shows(frame) && frame.getDrawable().getIntrinsicWidth() > 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The flip mirrors the picture, so the white half moves to the left.
        editor.findViewById(R.id.flip).performClick();
        editor.findViewById(R.id.effect).performClick();
        Gallery effects = editor.findViewById(R.id.myGallery1);
        // setSelection does not fire the item click, so the test waits for the selected view and
        // clicks it with position 2 and id 2.
        effects.setSelection(2);
        assertTrue(AppTestSupport.idleUntil(() -> effects.getSelectedView() != null));
        effects.performItemClick(effects.getSelectedView(), 2, 2); // grayscale
        editor.findViewById(R.id.effect).performClick(); // back to the frames
        RecyclerView frames = editor.findViewById(R.id.rviewFrame);
        // Position 1 is temple_4, the second cached frame; its view holder only exists after
        // layout.
        assertTrue(AppTestSupport.idleUntil(() -> frames.findViewHolderForAdapterPosition(1) != null));
        frames.findViewHolderForAdapterPosition(1).itemView.performClick(); // temple_4, cyan

        // Opens the text tools before the shared helper, which starts at the add-text button.
        editor.findViewById(R.id.text).performClick();
        Bitmap out = addTextAndStickerThenSave(editor, 1, "packs/flowers/stickers/flowers_3.png"); // orange
        // Points 60 px either side of the centre and 70 px above it fall in the picture's two
        // halves while staying clear of the sticker at the centre.
        int cx = out.getWidth() / 2, cy = out.getHeight() / 2;
        // x = 8 on the middle row lies in the frame's border, not the picture.
        assertColour("the other frame", Color.rgb(36, 207, 242), out.getPixel(8, cy));
        assertColour("flipped: white now left", Color.WHITE, out.getPixel(cx - 60, cy - 70));
        // The effect turns the red half grey; near still accepts channels from 34 to 92.
        assertColour("grayscale: the red half grey, now right", Color.rgb(63, 63, 63), out.getPixel(cx + 60, cy - 70));
        assertColour("the sticker", Color.rgb(242, 174, 36), out.getPixel(cx, cy));
        assertTrue("the text in the picked red", countNear(out, Color.RED) > 20);
    }

    /** A finger put down on the colour wheel at the angle (radians, clockwise from the right) and lifted. */
    /**
     * What the start and a category's grid leave for an editor: the screen width, the app folder,
     * the category's images cached in its folder, the first of them tapped.
     */
    static void leaveCachedCategory(String dir, int id, String category, String... names) throws Exception {
        // Sets the static state a real start would leave: the screen width is read from
        // Robolectric's display.
        AppConstants.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // The folder the editors save into; addTextAndStickerThenSave asserts the JPEG lands here.
        new File(Environment.getExternalStorageDirectory(), "PhotoFrames").mkdirs();
        AppConstants.frameIndex = id;
        // Each name goes to dir/.id/name, for example Global.frameDir + "/.1/temple_4.png" in the
        // frame test.
        for (String name : names)
            copy(DATA + "categories/" + category + "/frames/" + name, dir + "/." + id + "/" + name);
        // Only the first name is marked as tapped; the later names are reached through the strip
        // at positions 1 and up.
        AppConstants.frameFileName = names[0];
        AppConstants.encodedFrameUrl = "categories/" + category + "/frames/" + names[0];
    }

    /**
     * Adds the text "Jai Shiv" in the picker's red, then the given sticker as the sticker picker
     * returns it, then saves: the editor must open the share screen on a JPEG in the app folder.
     */
    static Bitmap addTextAndStickerThenSave(Activity editor, int pack, String packFile) throws Exception {
        // The add-text dialog's view is an EditText. The positive button turns the text into a
        // sticker, and waiting for getCurrentSticker confirms that.
        editor.findViewById(R.id.btnTextAdd).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Jai Shiv");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StickerView stickers = editor.findViewById(R.id.sticker_view_new);
        assertTrue(AppTestSupport.idleUntil(() -> stickers.getCurrentSticker() != null));
        // The colour dialog's wheel is touched at angle 0, its right-hand side, and button1 then
        // confirms the choice.
        editor.findViewById(R.id.btnTextColor).performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        touchWheelAt(colours.findViewById(R.id.picker), 0); // red
        colours.findViewById(R.id.button1).performClick();

        // The sticker button starts the picker for a result, and the test checks which activity it
        // names.
        editor.findViewById(R.id.emoji_smily).performClick();
        ShadowActivity host = shadowOf(editor);
        Intent picker = host.getNextStartedActivityForResult().intent;
        assertEquals(StickerForEditorActivity.class.getName(), picker.getComponent().getClassName());
        // a sticker as the store saves it (pack folder ".<id>"); the picker returns its path
        String sticker = Global.stickerDir + "/." + pack + "/" + new File(packFile).getName();
        copy(DATA + packFile, sticker);
        // Delivering this result to the editor is what adds the sticker; the picker activity
        // itself is never built.
        host.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imgPath", sticker));

        editor.findViewById(R.id.save).performClick();
        // The share screen's start is recorded on the application's shadow, so it is peeked there
        // while the test idles.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareFromPagerActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        // The parent must be exactly the PhotoFrames folder under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoFrames"), saved.getParentFile());
        // Decoded at full size; the callers sample pixels from the result.
        return BitmapFactory.decodeFile(saved.getPath());
    }

    static void touchWheelAt(android.view.View wheel, double angle) {
        assertTrue(AppTestSupport.idleUntil(() -> wheel.getWidth() > 0));
        // The touch radius is 0.42 of the width from the centre. For example, at angle 0 with a
        // width of 500, x = 250 + 210 = 460 and y is the middle row.
        float r = wheel.getWidth() * 0.42f;
        float x = wheel.getWidth() / 2f + r * (float) Math.cos(angle), y = wheel.getHeight() / 2f + r * (float) Math.sin(angle);
        // A move at the same point is sent between the down and the up.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Draws the view as the screen does (Robolectric draws nothing by itself); always true. */
    static boolean shows(android.view.View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    static void copy(String from, String to) throws Exception {
        // Creates the target's parent folders first; an existing target is replaced, so repeated
        // runs do not fail.
        new File(to).getParentFile().mkdirs();
        Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Ignores alpha and needs each of red, green and blue to differ by under 30. For example,
     * Color.rgb(220, 20, 20) is not near Color.RED, because its red differs by 35.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 30 && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    static void assertColour(String what, int expected, int actual) {
        // On failure the message shows the actual colour in hex, alpha included.
        assertTrue(what + ": " + Integer.toHexString(actual), near(expected, actual));
    }

    /**
     * Scans every pixel row by row, so the cost grows with the image's area.
     */
    static int countNear(Bitmap image, int colour) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (near(colour, image.getPixel(x, y)))
                    n++;
        return n;
    }
}
