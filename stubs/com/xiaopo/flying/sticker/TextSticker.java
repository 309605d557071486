// Stand-in for StickerView library's com.xiaopo.flying.sticker.TextSticker (plus setShader): text laid over a drawable.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    public TextSticker(Context context) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(maxTextSize);
    }

    /** The drawable behind the text; its size is the sticker's size. */
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    /** Paints the text with the shader instead of the colour; null goes back to the colour. */
    public TextSticker setShader(Shader shader) {
        paint.setShader(shader);
        return this;
    }

    /** Picks the largest text size, from max down to min, whose text fits the drawable's size. */
    public TextSticker resizeText() {
        int width = getWidth();
        int height = getHeight();
        float size = maxTextSize;
        paint.setTextSize(size);
        // At the minimum size, text that still overflows is left whole in this stub, while the
        // library's resizeText cuts it short with an ellipsis.
        while (size > minTextSize && (width <= 0 || makeLayout(width).getHeight() > height)) {
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        return this;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout makeLayout(int width) {
        return new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, false);
    }

    /** The text, centred vertically over the drawable. */
    @Override
    void drawOver(Canvas canvas) {
        StaticLayout layout = makeLayout(getWidth());
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
