// Stand-in for StickerView library's com.xiaopo.flying.sticker.FlipHorizontallyEvent: mirrors the current sticker left-right.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent extends AbstractFlipEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
