/*
 * Lists frame images in a RecyclerView with a tap callback, OnCacheClickListener, that receives
 * the adapter position. Each bind first tries Global.frameDir/.<frameIndex>/<fileName>, using it
 * when it is at least 1 KB. Otherwise loadThumbnail decrypts the encoded URL, shows the remote
 * image and writes a copy into that folder. Because AppConstants.frameIndex is read on each bind,
 * the folder in use follows its current value.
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

public class FramesCacheAdapter extends RecyclerView.Adapter<FramesCacheAdapter.CacheViewHolder> {

    Context context;
    private OnCacheClickListener listener;
    private ArrayList<helper.Frame> items;
    int itemWidth;

    public static class CacheViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        TextView titleView;
        ImageView imageView;
        OnCacheClickListener listener;
        public CacheViewHolder(View itemView, OnCacheClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_frames_id);
            imageView = itemView.findViewById(R.id.img_frames);
            container = itemView.findViewById(R.id.rrFrames);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition may give NO_POSITION (-1) while the item is leaving; the listener
            // gets that value unchanged.
            listener.onItemClick(getAdapterPosition());
        }
        }

    public interface OnCacheClickListener{
        void onItemClick(int position);
    }

     public FramesCacheAdapter(ArrayList<helper.Frame> data, Context context, int itemWidth, OnCacheClickListener onCacheClickListener){
        this.items = data;
        this.context = context;
        this.itemWidth = itemWidth;
        this.listener =onCacheClickListener;
    }
    @Override
    public int getItemCount() {
        // A null list yields zero items, and loadThumbnail repeats the null check.
        return (items != null ? items.size() : 0);
    }


    @Override
    public void onBindViewHolder(final CacheViewHolder holder, int position) {
        ImageView  img=holder.imageView;
        RelativeLayout container=holder.container;

        img.setContentDescription(this.items.get(position).getFileName());
        // The image is 1.6 times as tall as it is wide, truncated to int: a width of 150 gives a
        // height of 240.
        img.getLayoutParams().height = (int) (itemWidth*1.6);
        img.getLayoutParams().width = (int) itemWidth;
        img.requestLayout();

        // A missing or empty local file is fetched again from the server
        File path = new File(Global.frameDir + "/."+ AppConstants.frameIndex +"/", this.items.get(position).getFileName());
        if (path.exists()){
            // 1000 bytes truncates to 0 KB and is refetched; 1024 bytes or more loads the local
            // copy.
            long fileSizeInKB = path.length() / 1024;
            if (Integer.parseInt(String.valueOf(fileSizeInKB)) == 0) {
                loadThumbnail(position,img);
            } else {
                Ion.with(img).placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).load(Global.frameDir + "/."+ AppConstants.frameIndex +"/" + this.items.get(position).getFileName());
            }
        }
        else{
            loadThumbnail(position,img);
        }
    }

    // Shows the remote thumbnail and saves it to the local cache folder
    private void loadThumbnail(int pos, ImageView imageView) {

        try {
            if (items!=null){
                // The decrypted bytes are read as a String in the default charset and trimmed
                // before the URL is built.
                String thumbnailUrl = new String(Global.cipher.decrypt(items.get(pos).getEncodedUrl()));
                Ion.with(imageView).placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).load(Global.baseUrl + Global.folderName + thumbnailUrl.trim());
                // The save target must match the frameDir path checked in onBindViewHolder, or
                // later binds keep downloading.
                Ion.with(context).load(Global.baseUrl + Global.folderName + thumbnailUrl.trim()).write(new File(Global.frameDir+"/."+ AppConstants.frameIndex +"/" + this.items.get(pos).getFileName()));
            }
        }catch (Exception e){
            // Errors are printed only; if decrypt throws, neither the display nor the save
            // happens.
            e.printStackTrace();
        }
    }



    @Override
    public CacheViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_frm,parent,false);
        CacheViewHolder vh = new CacheViewHolder(v,this.listener);
        return vh;
    }

}
