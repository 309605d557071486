/*
 * Binds category entries to cards with a separate width and height in a RecyclerView, showing each
 * name and thumbnail. A thumbnail is read from Global.pictureDir when a local file of at least 1
 * KB exists. Otherwise loadThumbnail decrypts the encoded URL, shows the remote image and saves it
 * to that path for later binds. Taps travel from the view holder to the OnPopularClickListener
 * with the adapter position.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.ArrayList;

public class FrameTypePopularAdapter extends RecyclerView.Adapter<FrameTypePopularAdapter.PopularViewHolder> {
    Context context;
    private OnPopularClickListener listener;
    private ArrayList<helper.FrameData> items;
    /**
     * Height and width are applied separately, so these cards need not be square.
     */
    int itemHeight, itemWidth;
    /**
     * Keeps references to the card's child views and registers itself as the click listener of the
     * whole item view.
     */
    public static class PopularViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        TextView titleView,idView;
        ImageView imageView;

        OnPopularClickListener listener;
        public PopularViewHolder(View itemView,OnPopularClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_category_name);
            idView = itemView.findViewById(R.id.txt_category_id);
            imageView = itemView.findViewById(R.id.img_frame_type);
            cardView = itemView.findViewById(R.id.cardCategory);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports through onPopularItemClick, a separate callback name, so one class can implement
            // this listener and another adapter's listener without a clash.
            listener.onPopularItemClick(getAdapterPosition());
        }


    }

    public interface OnPopularClickListener{
        void onPopularItemClick(int position);
    }


    /**
     * The list is kept by reference; a change made by the caller shows after the adapter is
     * notified.
     */
    public FrameTypePopularAdapter(ArrayList<helper.FrameData> data, Context context, int itemWidth, int itemHeight, OnPopularClickListener onPopularClickListener){
        this.items = data;
        this.context = context;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.listener =onPopularClickListener;
    }

    @NonNull
    @Override
    public PopularViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_frm_type_popular, parent, false);
        PopularViewHolder vwHolder = new PopularViewHolder(view,this.listener);
        return vwHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FrameTypePopularAdapter.PopularViewHolder holder, int position) {
        TextView txtTitle = holder.titleView;
        TextView txtId = holder.idView;
        ImageView imgThumnail = holder.imageView;
        FrameLayout mcParentLayout = holder.cardView;

        txtTitle.setText(items.get(position).getName());
        txtTitle.setTag(items.get(position).getCategoryTag());
        // Category tag and id travel as view tags, not as visible text; only the name is
        // displayed.
        txtId.setTag(items.get(position).getCategoryId());



        // An itemWidth of 240 with an itemHeight of 320 gives a 240 x 320 card once requestLayout
        // runs.
        mcParentLayout.getLayoutParams().height =itemHeight;
        mcParentLayout.getLayoutParams().width =itemWidth;
        mcParentLayout.requestLayout();



        // A missing or empty local file is fetched again from the server
        File path = new File(Global.pictureDir, this.items.get(position).getFileName());
        if (path.exists()){
            // A 900-byte file truncates to 0 KB and is fetched again, while 5000 bytes gives 4 and
            // is read locally.
            long fileSizeInKB = path.length() / 1024;
            if (Integer.parseInt(String.valueOf(fileSizeInKB))==0){
                loadThumbnail(position,imgThumnail);
            }else {
                Ion.with(imgThumnail).placeholder(R.drawable.logo).error(R.drawable.ic_baseline_error_outline_24).load(Global.pictureDir +"/"+ this.items.get(position).getFileName());
            }
        }
        else{
            loadThumbnail(position,imgThumnail);
        }
    }

    // Shows the remote thumbnail and saves it to the local category folder
    private void loadThumbnail(int pos, ImageView imageView) {

        try {
            // Decrypted bytes are turned into a String with the default charset and trimmed, then
            // appended to baseUrl plus folderName to form the download URL.
            String thumbnailUrl = new String(Global.cipher.decrypt(items.get(pos).getEncodedUrl()));
            Ion.with(imageView).placeholder(R.drawable.logo).error(R.drawable.ic_baseline_error_outline_24).load(Global.baseUrl + Global.folderName + thumbnailUrl.trim());
            // The download is written to the same pictureDir path that onBindViewHolder checks, so
            // the next bind of this item can load from disk.
            Ion.with(context).load(Global.baseUrl + Global.folderName + thumbnailUrl.trim()).write(new File(Global.pictureDir+"/"+this.items.get(pos).getFileName()));
        }catch (Exception e){
            // Failures are printed only; an exception from decrypt stops both the display request
            // and the save request.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
