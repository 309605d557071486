/*
 * Shows downsampled image files from one folder in a RecyclerView, one per name in the given
 * array, with each card as wide as the given width. Every item view is given the static
 * PhotoBgEditorActivity.frameClickListener. That listener receives only the clicked view, not a
 * position.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryPathAdapter extends RecyclerView.Adapter<GalleryPathAdapter.ImageViewHolder>{

    /**
     * Each name is joined to folder with "/" to form the file path; the array is held by
     * reference.
     */
    private String fileNames[];
    String folder;
    int width;

    public GalleryPathAdapter(String[] data, Context context, int screenWidth, String folderName){
        this.fileNames = data;
        this.width = screenWidth;
        this.folder = folderName;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_frm_gallery,parent,false);
        // One shared static listener is attached to every item view the adapter creates.
        view.setOnClickListener(PhotoBgEditorActivity.frameClickListener);
        ImageViewHolder vwHolder = new ImageViewHolder(view);
        return vwHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

            ImageView imgThumnail = holder.imageView;
            FrameLayout mcParentLayout = holder.cardView;
            // Only the width is set; the height stays as the layout defines it.
            mcParentLayout.getLayoutParams().width =width;
            mcParentLayout.requestLayout();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes 1/8 of each side, so a 4000 x 3000 photo becomes 500 x
            // 375, using 1/64 of the pixels.
            options.inSampleSize = 8;
            // decodeFile returns null for a missing or undecodable file, and the ImageView is then
            // left with no image. Decoding runs on the thread that binds the view.
            Bitmap bitmap = BitmapFactory.decodeFile(folder+"/"+fileNames[position], options);
            imgThumnail.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return fileNames.length;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {


        CardView cardView;
        ImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_frame_type);
            cardView = itemView.findViewById(R.id.llCategoryCards);
        }
    }
}
