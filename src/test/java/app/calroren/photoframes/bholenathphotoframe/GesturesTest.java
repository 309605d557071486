package app.calroren.photoframes.bholenathphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sticker layer's gestures (TouchTracker through StickerTouchView) and Vector2D.angleBetween. */
@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

    private StickerTouchView view;

    /** A 20x10 sticker, left half red, right half blue, on a 200x200 layer that centres it. */
    private void layer() {
        Bitmap sticker = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 10; y++)
                sticker.setPixel(x, y, x < 10 ? Color.RED : Color.BLUE);
        view = new StickerTouchView(RuntimeEnvironment.getApplication(), sticker);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        // Centred: left is (200 - 20) / 2 = 90 and top is (200 - 10) / 2 = 95. The red half spans
        // x 90 to 100.
        assertEquals(new Rect(90, 95, 100, 105), drawnBounds());
    }

    /** Where the layer draws the sticker's red half. */
    private Rect drawnBounds() {
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // Starts inverted, so the first union sets it. An unchanged result means no red pixel was
        // drawn.
        Rect r = new Rect(200, 200, 0, 0);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if (Color.red(out.getPixel(x, y)) > 128)
                    r.union(x, y, x + 1, y + 1);
        return r;
    }

    /** An event with the given action and the fingers (ids firstId, firstId + 1...) at x0, y0, x1, y1... */
    private static MotionEvent event(int action, int firstId, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both precisions are 1, and the times, meta and button state, device, edge flags, source
        // and flags are all 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Sends the layer an event with the given action and the fingers (ids 0, 1...) at x0, y0, x1, y1... */
    private void touch(int action, float... xy) {
        MotionEvent event = event(action, 0, xy);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch, so the view must not keep the event.
        event.recycle();
    }

    @Test
    public void dragMovesTheStickerAndIgnoresJumpsOf64PxOrMore() {
        layer();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 55, 50);    // the first move only seeds the previous point
        touch(MotionEvent.ACTION_MOVE, 75, 60);    // +20, +10
        // Moved by the second move's delta: 90 + 20 and 95 + 10.
        assertEquals(new Rect(110, 105, 120, 115), drawnBounds());
        // 139 - 75 = 64.
        touch(MotionEvent.ACTION_MOVE, 139, 60);   // a 64 px jump: ignored
        // 123 - 60 = 63, so the top goes from 105 to 168.
        touch(MotionEvent.ACTION_MOVE, 75, 123);   // a 63 px step: followed
        assertEquals(new Rect(110, 168, 120, 178), drawnBounds());
        touch(MotionEvent.ACTION_UP, 75, 123);
        touch(MotionEvent.ACTION_DOWN, 10, 10);    // a new finger starts afresh: no jump from the old one
        touch(MotionEvent.ACTION_MOVE, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 0, 0);
        assertEquals(new Rect(100, 158, 110, 168), drawnBounds());
    }

    @Test
    public void pinchTurnsAndScalesTheStickerAboutItsCentre() {
        layer();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A second finger, id 1, at index 1, 40 px to the right of the first.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 140, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 140);   // the fingers turn a quarter clockwise
        // The sticker's centre is (100, 100). After a quarter turn clockwise the red left half
        // lies above it, at x 95 to 105 and y 90 to 100.
        assertEquals(new Rect(95, 90, 105, 100), drawnBounds());
        touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 180);   // and spread to twice the distance
        // Scaled by 2, the red part becomes 20 by 10 around the same centre, at x 90 to 110 and y
        // 80 to 100.
        assertEquals(new Rect(90, 80, 110, 100), drawnBounds());
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 180);
        touch(MotionEvent.ACTION_MOVE, 110, 100);              // the finger left down drags on
        // The sticker is dragged by +10 in x.
        assertEquals(new Rect(100, 80, 120, 100), drawnBounds());
    }

    @Test
    public void trackerKeepsTheFingerLeftDownUnderItsIdUntilItLifts() {
        TouchTracker tracker = new TouchTracker(2);
        tracker.handleMotionEvent(event(MotionEvent.ACTION_DOWN, 0, 10, 10));
        tracker.handleMotionEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 10, 10, 50, 50));
        // With no index bits, this lifts index 0, which is finger 0.
        tracker.handleMotionEvent(event(MotionEvent.ACTION_POINTER_UP, 0, 10, 10, 50, 50));
        // finger 1, alone now, is at index 0
        tracker.handleMotionEvent(event(MotionEvent.ACTION_MOVE, 1, 55, 50));
        assertEquals(1, tracker.countActivePointers());
        assertTrue(tracker.hasPointer(1));
        tracker.handleMotionEvent(event(MotionEvent.ACTION_UP, 1, 55, 50));
        assertEquals(0, tracker.countActivePointers());
    }

    @Test
    public void eachLayerDrawsItsOwnStickerAndOneWithoutAnImageDrawsNothing() {
        layer();
        Bitmap other = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        other.eraseColor(Color.GREEN);
        new StickerTouchView(RuntimeEnvironment.getApplication(), other);
        // Unchanged bounds show that building another layer leaves this layer's sticker alone.
        assertEquals(new Rect(90, 95, 100, 105), drawnBounds());
        view = new StickerTouchView(RuntimeEnvironment.getApplication(), null);
        // Laid out but never given an image, so the bounds stay inverted.
        view.layout(0, 0, 200, 200);
        assertEquals(new Rect(200, 200, 0, 0), drawnBounds());
    }

    @Test
    public void angleBetweenIsTheTurnFromAToBInRadians() {
        // The lengths do not matter: a turn from +x to +y is π/2.
        assertEquals(Math.PI / 2, Vector2D.angleBetween(new Vector2D(3, 0), new Vector2D(0, 0.5f)), 1e-6);
        // a points at π/2 and b at -π/4, so the turn is -π/4 - π/2 = -3π/4.
        assertEquals(-3 * Math.PI / 4, Vector2D.angleBetween(new Vector2D(0, 1), new Vector2D(1, -1)), 1e-6);
        // a zero-length vector counts as angle 0 rather than poisoning the rotation with NaN
        assertEquals(Math.PI, Vector2D.angleBetween(new Vector2D(), new Vector2D(-2, 0)), 1e-6);
    }
}
