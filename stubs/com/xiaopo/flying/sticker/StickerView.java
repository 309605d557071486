// Stand-in for StickerView library's com.xiaopo.flying.sticker.StickerView: a layout that shows, moves, zooms and flips stickers.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    /** Stickers added before the view had a size; placed in onSizeChanged. */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private Sticker currentSticker;
    private boolean locked;
    private boolean constrained;

    // State of the touch in progress.
    private BitmapStickerIcon touchedIcon;
    private boolean dragging;
    private float downX;
    private float downY;
    private float centerX;
    private float centerY;
    private final Matrix downMatrix = new Matrix();

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Adds the sticker in the middle of the view and makes it current. */
    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            placeInMiddle(sticker);
        } else {
            unplaced.add(sticker);
        }
        currentSticker = sticker;
        invalidate();
        return this;
    }

    /** Puts the sticker in place of the current one, keeping its matrix; false when none is current. */
    public boolean replace(Sticker sticker) {
        if (currentSticker == null) {
            return false;
        }
        sticker.matrix.set(currentSticker.matrix);
        stickers.set(stickers.indexOf(currentSticker), sticker);
        if (unplaced.remove(currentSticker)) {
            unplaced.add(sticker);
        }
        currentSticker = sticker;
        invalidate();
        return true;
    }

    /** Keeps stickers inside the view when they are dragged. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    /** Locked: no icons drawn and touches ignored. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    void removeCurrentSticker() {
        if (currentSticker != null) {
            stickers.remove(currentSticker);
            unplaced.remove(currentSticker);
            currentSticker = null;
            invalidate();
        }
    }

    void flipCurrentSticker() {
        if (currentSticker != null) {
            RectF bounds = currentSticker.mappedBounds();
            currentSticker.matrix.postScale(-1, 1, bounds.centerX(), bounds.centerY());
            invalidate();
        }
    }

    /** Scales the current sticker by the ratio of the touch's distance from its centre to that at touch down. */
    void zoomCurrentSticker(MotionEvent event) {
        // Scale only: the library's zoom icon also rotates the sticker by the touch's angle about
        // its centre.
        float downDistance = (float) Math.hypot(downX - centerX, downY - centerY);
        if (currentSticker == null || downDistance == 0) {
            return;
        }
        float scale = (float) Math.hypot(event.getX() - centerX, event.getY() - centerY) / downDistance;
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postScale(scale, scale, centerX, centerY);
        invalidate();
    }

    /**
     * Only translates; the library's addSticker also scales the sticker to half the size that fits
     * the view.
     */
    private void placeInMiddle(Sticker sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
    }

    /** Moves the sticker back inside the view where it sticks out. */
    private void constrain(Sticker sticker) {
        RectF bounds = sticker.mappedBounds();
        float dx = 0;
        float dy = 0;
        if (bounds.left < 0) {
            dx = -bounds.left;
        } else if (bounds.right > getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top < 0) {
            dy = -bounds.top;
        } else if (bounds.bottom > getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        sticker.matrix.postTranslate(dx, dy);
    }

    /** Centres each icon on its corner of the current sticker. */
    private void placeIcons() {
        RectF bounds = currentSticker.mappedBounds();
        for (BitmapStickerIcon icon : icons) {
            float x = icon.gravity == BitmapStickerIcon.RIGHT_TOP || icon.gravity == BitmapStickerIcon.RIGHT_BOTTOM
                    ? bounds.right : bounds.left;
            float y = icon.gravity == BitmapStickerIcon.LEFT_BOTTOM || icon.gravity == BitmapStickerIcon.RIGHT_BOTTOM
                    ? bounds.bottom : bounds.top;
            icon.matrix.setTranslate(x - icon.getWidth() / 2f, y - icon.getHeight() / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                placeInMiddle(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && currentSticker != null) {
            placeIcons();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    /**
     * Handles one finger only: pointer-down events fall to the default branch, so there is no
     * two-finger pinch zoom or rotation as in the library.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedIcon = null;
                dragging = false;
                if (currentSticker != null) {
                    placeIcons();
                    for (BitmapStickerIcon icon : icons) {
                        // An icon is hit anywhere in its drawable's box here, while the library
                        // tests a fixed radius around the icon's centre.
                        if (icon.contains(event.getX(), event.getY())) {
                            touchedIcon = icon;
                        }
                    }
                }
                if (touchedIcon == null) {
                    for (int i = stickers.size() - 1; i >= 0 && !dragging; i--) {
                        if (stickers.get(i).contains(event.getX(), event.getY())) {
                            currentSticker = stickers.get(i);
                            dragging = true;
                        }
                    }
                    if (!dragging) {
                        return false;
                    }
                }
                downX = event.getX();
                downY = event.getY();
                RectF bounds = currentSticker.mappedBounds();
                centerX = bounds.centerX();
                centerY = bounds.centerY();
                downMatrix.set(currentSticker.matrix);
                if (touchedIcon != null) {
                    touchedIcon.onActionDown(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    touchedIcon.onActionMove(this, event);
                } else if (dragging && currentSticker != null) {
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        constrain(currentSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    touchedIcon.onActionUp(this, event);
                }
                touchedIcon = null;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchedIcon = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
