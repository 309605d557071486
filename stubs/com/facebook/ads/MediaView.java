// Stand-in for Audience Network's MediaView: a plain RelativeLayout that plays nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    private MediaViewListener listener;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stored but never called; the real view reports playback to it.
     */
    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
