/*
 * Feeds a Gallery with text cells, one per entry in the static labels array, each 180 x 150 pixels
 * with 20sp white text on black. Because labels is static, each new instance replaces the array
 * that every instance counts.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

public class GalleryTextAdapter extends BaseAdapter {

    Context context;
    /**
     * Shared by all instances; the count comes from this array.
     */
    public static String[] labels;
    public TextView lastView;

    public GalleryTextAdapter(Context context2, String[] labelsList) {
        this.context = context2;
        labels = labelsList;
    }

    @Override
    public final int getCount() {
        return labels.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // lastView always points to the most recently created cell.
        this.lastView = new TextView(this.context);
        if (convertView != null) {
            return null;
        }
        this.lastView.setText(labels[position]);
        TextView textView = this.lastView;
        // The text shown is "Aa" followed by the position, e.g. "Aa2" at position 2.
        textView.setText("Aa" + position);
        this.lastView.setPadding(5, 5, 5, 5);
        this.lastView.setTextColor(Color.WHITE);
        this.lastView.setBackgroundColor(Color.BLACK);
        this.lastView.setGravity(Gravity.CENTER);
        this.lastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        this.lastView.setSingleLine();
        // Gallery.LayoutParams takes pixels here: 180 wide and 150 high.
        this.lastView.setLayoutParams(new Gallery.LayoutParams(180, 150));
        this.lastView.setAlpha(1.0f);
        return this.lastView;
    }
}
