// Stand-in for StickerView library's com.xiaopo.flying.sticker.DrawableSticker: a sticker showing one drawable.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Objects;

public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = Objects.requireNonNull(drawable, "drawable");
    }

    @Override
    int getWidth() {
        return widthOf(drawable);
    }

    @Override
    int getHeight() {
        return heightOf(drawable);
    }

    @Override
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
