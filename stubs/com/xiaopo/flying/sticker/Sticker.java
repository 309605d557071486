// Stand-in for StickerView library's com.xiaopo.flying.sticker.Sticker: a drawable item placed by its own matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {

    /** Position, scale and flip of the sticker in the view. */
    final Matrix matrix = new Matrix();

    /** The sticker's drawable; its size is the sticker's size. */
    Drawable drawable;

    /** Intrinsic width of the drawable, or its bounds' width when it has none. */
    int getWidth() {
        if (drawable == null) {
            return 0;
        }
        int width = drawable.getIntrinsicWidth();
        return width > 0 ? width : drawable.getBounds().width();
    }

    int getHeight() {
        if (drawable == null) {
            return 0;
        }
        int height = drawable.getIntrinsicHeight();
        return height > 0 ? height : drawable.getBounds().height();
    }

    /** Draws the sticker's drawable, then what it shows over it, through its matrix. */
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        drawOver(canvas);
        canvas.restore();
    }

    /** What the sticker shows over its drawable, in its own coordinates: nothing by default. */
    void drawOver(Canvas canvas) {
    }

    /** The sticker's box in view coordinates. */
    RectF mappedBounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
