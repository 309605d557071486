// Stand-in for StickerView library's com.xiaopo.flying.sticker.Sticker: a drawable item placed by its own matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {

    /** Position, scale and flip of the sticker in the view. */
    final Matrix matrix = new Matrix();

    abstract int getWidth();

    abstract int getHeight();

    /** Draws the sticker through its matrix. */
    abstract void draw(Canvas canvas);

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

    /** Intrinsic width of the drawable, or its bounds' width when it has none. */
    static int widthOf(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        int width = drawable.getIntrinsicWidth();
        return width > 0 ? width : drawable.getBounds().width();
    }

    static int heightOf(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        int height = drawable.getIntrinsicHeight();
        return height > 0 ? height : drawable.getBounds().height();
    }
}
