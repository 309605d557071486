/*
 * Supplies a grid-style view with one image per stored file path, reading and changing the shared
 * static path list in DisplayYourWorkActivity. Each cell is inflated from grid_item, and its
 * picture view is kept in the cell's tag so that recycled cells reuse it.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * Backed by the static DisplayYourWorkActivity.photoPaths list, so every instance shares and edits
 * the same items.
 */
public class DisplayWorkAdapter extends BaseAdapter {
    private final LayoutInflater inflater;


    public DisplayWorkAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the list changes here; the view shows the new path once notifyDataSetChanged is called
     * on the adapter.
     */
    void addItem(final String file_path) {
        DisplayYourWorkActivity.photoPaths.add(file_path);
    }

    void clearItems() {
        DisplayYourWorkActivity.photoPaths.clear();
    }

    @Override
    public String getItem(int position) {
        return DisplayYourWorkActivity.photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or the list is
        // cleared.
        return position;
    }

    @Override
    public int getCount() {
        return DisplayYourWorkActivity.photoPaths.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
            // The ImageView is stored under the key R.id.picture, so later binds take it from the
            // tag instead of searching the layout again.
            convertView.setTag(R.id.picture, convertView.findViewById(R.id.picture));
        }

        final ImageView picture = (ImageView) convertView.getTag(R.id.picture);

        picture.setImageURI(Uri.fromFile(new File(getItem(position))));
        return convertView;
    }

}
