package app.calroren.photoframes.bholenathphotoframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
public class StickerTouchView extends View implements View.OnTouchListener {

    /**
     * Each view draws its own bitmap. The width and height stay those taken in the constructor.
     */
    public Bitmap bitmap;

    private Matrix matrix = new Matrix();
    private Vector2D translation = new Vector2D();
    private float scale = 1.0f;
    private float rotation = 0.0f;

    /**
     * The tracker follows up to 2 pointers; only the 1-pointer and 2-pointer cases are handled.
     */
    private TouchTracker gestureTracker = new TouchTracker(2);
    private boolean initialized = false;

    private final int bitmapWidth;
    private final int bitmapHeight;


    public StickerTouchView(Context context, Bitmap img) {
        super(context);
        bitmap = img;
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        } else {
            bitmapHeight = 0;
            bitmapWidth = 0;
        }
        setOnTouchListener(this);
    }

    private static float toDegrees(float radians) {
        return (float) ((double) radians * 180.0 / Math.PI);
    }

    public void setBitmap(Bitmap img) {
        bitmap = img;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!initialized) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // The view size is 0 before layout. The first draw with a real size centres the
            // bitmap, but the initialized flag blocks any later re-centring.
            if (viewWidth > 0 && viewHeight > 0) {
                translation.set(viewWidth / 2, viewHeight / 2);
            } else {
                translation.set(viewWidth, viewHeight);
            }

            initialized = true;
        }

        Paint paint = new Paint();
        matrix.reset();

        // The order matters: the bitmap centre is moved to the origin so that rotation and scaling
        // happen about its centre, then it is placed at translation.
        matrix.postTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
        matrix.postRotate(toDegrees(rotation));
        matrix.postScale(scale, scale);
        matrix.postTranslate(translation.getX(), translation.getY());
        if (bitmap != null)
            canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            gestureTracker.handleMotionEvent(event);

            if (gestureTracker.countActivePointers() == 1) {
                // Only one pointer is down for this event.
                translation.add(gestureTracker.getPointerDelta(0));
            } else if (gestureTracker.countActivePointers() == 2) {
                // Both pointers are down for this event.
                Vector2D newSpan = gestureTracker.getRawVector(0, 1);
                Vector2D oldSpan = gestureTracker.getVector(0, 1);

                float newLength = newSpan.length();
                float oldLength = oldSpan.length();
                if (oldLength != 0) {
                    // newSpan holds the fingers' current points and oldSpan their
                    // previous ones (getVector prefers previousPoints), so spreading the fingers
                    // from 100 to 200 px doubles the scale. A zero length is skipped to avoid
                    // dividing by zero.
                    scale *= newLength / oldLength;
                }

                // Compute rotation
                rotation -= Vector2D.angleBetween(newSpan, oldSpan);
            }

            invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The event is always consumed so the tracker receives the full gesture stream.
        return true;
    }
}
