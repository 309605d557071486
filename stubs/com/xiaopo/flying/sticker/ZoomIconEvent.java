// Stand-in for StickerView library's com.xiaopo.flying.sticker.ZoomIconEvent: scales the current sticker with the drag.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event);
    }

    /**
     * The library tells the operation listener that the zoom finished here, while this stub does
     * nothing.
     */
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
