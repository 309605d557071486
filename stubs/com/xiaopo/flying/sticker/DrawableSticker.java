// Stand-in for StickerView library's com.xiaopo.flying.sticker.DrawableSticker: a sticker showing one drawable.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

import java.util.Objects;

public class DrawableSticker extends Sticker {

    public DrawableSticker(Drawable drawable) {
        this.drawable = Objects.requireNonNull(drawable, "drawable");
    }
}
