// Stand-in for StickerView library's com.xiaopo.flying.sticker.AbstractFlipEvent: base of the flip icon events.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public abstract class AbstractFlipEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }
}
