/*
 * Shows frame images in a RecyclerView, sized from a given width, and reports taps through
 * OnFrameClickListener with the adapter position. Each bind looks in a per-frameIndex folder under
 * Global.backgroundDir. A file of at least 1 KB is loaded from there; otherwise loadThumbnail
 * decrypts the item's URL, displays the remote image and writes it into that folder.
 * AppConstants.frameIndex is read at every bind and every save, so changing it redirects later
 * lookups.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.ArrayList;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FrameViewHolder> {

    Context context;
    private OnFrameClickListener listener;
    private ArrayList<helper.Frame> items;
    int itemWidth;

    public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        TextView titleView;
        ImageView imageView;
        OnFrameClickListener listener;
        public FrameViewHolder(View itemView,OnFrameClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_frames_id);
            imageView = itemView.findViewById(R.id.img_frames);
            container = itemView.findViewById(R.id.rrFrames);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from getAdapterPosition and can be NO_POSITION (-1) during
            // removal; it is handed over without a check.
            listener.onItemClick(getAdapterPosition());
        }
        }

    public interface OnFrameClickListener{
        void onItemClick(int position);
    }

     public FramesAdapter(ArrayList<helper.Frame> data, Context context, int itemWidth, OnFrameClickListener onFrameClickListener){
        this.items = data;
        this.context = context;
        this.itemWidth = itemWidth;
        this.listener =onFrameClickListener;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty here, and loadThumbnail checks for null again.
        return (items != null ? items.size() : 0);
    }


    @Override
    public void onBindViewHolder(final FrameViewHolder holder, int position) {
        ImageView  img=holder.imageView;
        RelativeLayout container=holder.container;

        // The file name becomes the image's content description.
        img.setContentDescription(this.items.get(position).getFileName());
        // The height is 1.6 times the width, cast down: itemWidth 201 gives 321.6, so the view is
        // 201 x 321.
        img.getLayoutParams().height = (int) (itemWidth*1.6);
        img.getLayoutParams().width = (int) itemWidth;
        img.requestLayout();

        // A missing or empty local file is fetched again from the server
        File path = new File(Global.backgroundDir + "/."+ AppConstants.frameIndex +"/", this.items.get(position).getFileName());
        if (path.exists()){
            // Truncating division: 700 bytes gives 0 and triggers a download, 3072 bytes gives 3
            // and loads the local file.
            long fileSizeInKB = path.length() / 1024;
            if (Integer.parseInt(String.valueOf(fileSizeInKB)) == 0) {
                loadThumbnail(position,img);
            } else {
                Ion.with(img).placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).load(Global.backgroundDir + "/."+ AppConstants.frameIndex +"/" + this.items.get(position).getFileName());
            }
        }
        else{
            loadThumbnail(position,img);
        }
    }

    // Shows the remote thumbnail and saves it to the local frames folder
    private void loadThumbnail(int pos, ImageView imageView) {

        try {
            if (items!=null){
                // The decrypted bytes become a String in the default charset, then the result is
                // trimmed and joined to baseUrl and folderName.
                String thumbnailUrl = new String(Global.cipher.decrypt(items.get(pos).getEncodedUrl()));
                Ion.with(imageView).placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).load(Global.baseUrl + Global.folderName + thumbnailUrl.trim());
                // This saves the image to the exact path built in onBindViewHolder; if the two
                // path expressions differ, the saved copy is never found.
                Ion.with(context).load(Global.baseUrl + Global.folderName + thumbnailUrl.trim()).write(new File(Global.backgroundDir+"/."+ AppConstants.frameIndex +"/" + this.items.get(pos).getFileName()));
            }
        }catch (Exception e){
            // Any exception is only printed; a failing decrypt means no image request and no saved
            // file.
            e.printStackTrace();
        }
    }



    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_frm,parent,false);
        FrameViewHolder vh = new FrameViewHolder(v,this.listener);
        return vh;
    }

}
