/*
 * Displays image files from a folder in a RecyclerView as small, downsampled thumbnails, one per
 * entry in the name array, with a fixed card width. Each item view gets the static
 * PhotoFrameEditorActivity.frameItemClickListener, which receives the clicked view but no position
 * from this adapter.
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

public class GalleryPhotoAdapter extends RecyclerView.Adapter<GalleryPhotoAdapter.PhotoViewHolder>{

    /**
     * Names are relative to folder; the path is folder + "/" + name, e.g. folder/a.jpg.
     */
    private String fileNames[];
    int width;
    String folder;

    public GalleryPhotoAdapter(String[] data, Context context, int screenWidth, String folderName){
        this.fileNames = data;
        this.width = screenWidth;
        this.folder = folderName;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_frm_gallery,parent,false);
        // The same static listener object is attached to each created item view.
        view.setOnClickListener(PhotoFrameEditorActivity.frameItemClickListener);
        PhotoViewHolder vwHolder = new PhotoViewHolder(view);
        return vwHolder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        ImageView imgThumnail = holder.imageView;
        FrameLayout mcParentLayout = holder.cardView;
        // Only the card width is set from width; the height comes from the layout.
        mcParentLayout.getLayoutParams().width =width;
        mcParentLayout.requestLayout();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 8 shrinks each side by 8: a 3200 x 2400 image decodes to 400 x 300.
        options.inSampleSize = 8;
        // A file that cannot be decoded gives a null bitmap, which leaves the ImageView empty.
        Bitmap bitmap = BitmapFactory.decodeFile(folder+"/"+fileNames[position], options);
        imgThumnail.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return fileNames.length;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imageView;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_frame_type);
            cardView = itemView.findViewById(R.id.llCategoryCards);
        }
    }
}
