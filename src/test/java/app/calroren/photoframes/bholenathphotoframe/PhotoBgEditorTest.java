/*
 * Drives the background editor end to end under Robolectric. A cached two-image category is laid
 * out first, then the editor is built. The test picks the second background from the strip and
 * taps the overlay opacity bar at its midpoint. The shared helper from PhotoFrameEditorTest then
 * adds text and a sticker and saves. The saved JPEG is decoded and checked at a corner, at the
 * centre and across all of its pixels, so the file is shown to hold what the screen showed.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static app.calroren.photoframes.bholenathphotoframe.PhotoFrameEditorTest.addTextAndStickerThenSave;
import static app.calroren.photoframes.bholenathphotoframe.PhotoFrameEditorTest.leaveCachedCategory;
import static app.calroren.photoframes.bholenathphotoframe.PhotoFrameEditorTest.assertColour;
import static app.calroren.photoframes.bholenathphotoframe.PhotoFrameEditorTest.countNear;
import static app.calroren.photoframes.bholenathphotoframe.PhotoFrameEditorTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the background editor, from a background to the saved JPEG and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBgEditorTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before any setUp runs.
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so permissions, the synced config and
        // the font provider are set up again before every test.
        AppTestSupport.grantPermissions();
        AppTestSupport.syncConfig();
        FontProviderSetup.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void editsABackgroundAndSavesWhatItShows() throws Exception {
        // Category id 3 with two images; only the first is recorded as tapped, so the editor opens
        // on mountain_1.
        leaveCachedCategory(Global.backgroundDir, 3, "mountain_backgrounds", "mountain_1.png", "mountain_2.png"); // tapped: magenta

        Activity editor = Robolectric.buildActivity(PhotoBgEditorActivity.class).setup().get();
        ImageView background = editor.findViewById(R.id.imgFrames);
        // the screen shows the background as it loads, and its fade-in ends
        assertTrue(AppTestSupport.idleUntil(() -> shows(background) && background.getDrawable().getIntrinsicWidth() > 0));
        // Advances the main looper's clock by a further second before any view is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView backgrounds = editor.findViewById(R.id.rviewFrame);
        // Position 1 is the second image in the strip; its view holder exists only after layout,
        // hence the wait.
        assertTrue(AppTestSupport.idleUntil(() -> backgrounds.findViewHolderForAdapterPosition(1) != null));
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick(); // mountain_2, olive

        editor.findViewById(R.id.actionBG).performClick();
        SeekBar opacity = editor.findViewById(R.id.seekOverlay);
        assertTrue(AppTestSupport.idleUntil(() -> opacity.getWidth() > 0));
        // The x of the track's midpoint is left padding plus half the width between the paddings.
        // For example, a width of 400 with 20 px padding on each side gives 20 + 360 / 2 = 200.
        float half = opacity.getPaddingLeft() + (opacity.getWidth() - opacity.getPaddingLeft() - opacity.getPaddingRight()) / 2f;
        // A down and an up at the same point make a tap that moves the thumb there.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            opacity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, half, opacity.getHeight() / 2f, 0));
        // The overlay view's alpha follows the bar, so a tap half-way along gives 0.5, within
        // 0.01.
        assertEquals(0.5f, editor.findViewById(R.id.imgOverlay).getAlpha(), 0.01f);

        // Sticker pack id 2; the file is copied from the stub data into the pack folder before the
        // picker result is delivered.
        Bitmap out = addTextAndStickerThenSave(editor, 2, "packs/symbols/stickers/symbols_2.png"); // blue
        // The point (8, 8) lies in a corner away from the centred sticker, so it shows the
        // background picked at position 1.
        assertColour("the other background", Color.rgb(146, 178, 26), out.getPixel(8, 8));
        assertColour("the sticker", Color.rgb(36, 70, 242), out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
        // Requiring more than 20 pixels near red shows the text was drawn in the picked colour,
        // despite JPEG drift.
        assertTrue("the text in the picked red", countNear(out, Color.RED) > 20);
    }
}
