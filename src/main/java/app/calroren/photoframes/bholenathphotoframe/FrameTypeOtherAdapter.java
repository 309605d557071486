/*
 * Binds a list of category entries to square cards in a RecyclerView, each card showing a name and
 * a thumbnail. onBindViewHolder uses the copy in Global.pictureDir when it is at least 1 KB.
 * Otherwise loadThumbnail decrypts the item's encoded URL, shows the remote image and writes it to
 * that same local path, so later binds find the file on disk. The view holder sends taps, with
 * their adapter position, to the OnTypeClickListener given to the constructor.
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

public class FrameTypeOtherAdapter extends RecyclerView.Adapter<FrameTypeOtherAdapter.TypeViewHolder>  {
    Context context;
    private OnTypeClickListener listener;
    private ArrayList<helper.FrameData> items;
    int itemSize;
    /**
     * Keeps references to the card's child views and sends taps on the whole item view to the
     * listener.
     */
    public static class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        TextView titleView,idView;
        ImageView imageView;
        OnTypeClickListener listener;
        public TypeViewHolder(View itemView,OnTypeClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_category_name);
            idView = itemView.findViewById(R.id.txt_category_id);
            imageView = itemView.findViewById(R.id.img_frame_type);
            cardView = itemView.findViewById(R.id.llCategoryCards);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an item is being
            // removed; the value is passed on as it is.
            listener.onItemClick(getAdapterPosition());
        }


    }

    public interface OnTypeClickListener{
        void onItemClick(int position);
    }


    /**
     * The list is held by reference, and itemSize is the card edge in pixels, used for both width
     * and height.
     */
    public FrameTypeOtherAdapter(ArrayList<helper.FrameData> data, Context context, int itemSize, OnTypeClickListener onTypeClickListener){
        this.items = data;
        this.context = context;
        this.itemSize = itemSize;
        this.listener =onTypeClickListener;
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_frm_type_other, parent, false);
        TypeViewHolder vwHolder = new TypeViewHolder(view,this.listener);
        return vwHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FrameTypeOtherAdapter.TypeViewHolder holder, int position) {
        TextView txtTitle = holder.titleView;
        TextView txtId = holder.idView;
        ImageView imgThumnail = holder.imageView;
        FrameLayout mcParentLayout = holder.cardView;

        txtTitle.setText(items.get(position).getName());
        txtTitle.setTag(items.get(position).getCategoryTag());
        // The category tag and id are kept as view tags rather than shown text; only the name is
        // set as text.
        txtId.setTag(items.get(position).getCategoryId());



        // With itemSize 300 the card becomes 300 x 300; requestLayout makes the changed params
        // take effect.
        mcParentLayout.getLayoutParams().height =itemSize;
        mcParentLayout.getLayoutParams().width =itemSize;
        mcParentLayout.requestLayout();


        // A missing or empty local file is fetched again from the server
        File path = new File(Global.pictureDir, this.items.get(position).getFileName());
        if (path.exists()){
            // Integer division truncates, so an 800-byte file gives 0 and is downloaded again,
            // while a 2048-byte file gives 2 and loads from disk.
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
            // The decrypted bytes become a String in the platform default charset, and the result
            // is trimmed before it is appended to baseUrl and folderName.
            String thumbnailUrl = new String(Global.cipher.decrypt(items.get(pos).getEncodedUrl()));
            Ion.with(imageView).placeholder(R.drawable.logo).error(R.drawable.ic_baseline_error_outline_24).load(Global.baseUrl + Global.folderName + thumbnailUrl.trim());
            // This second request saves the image to the same file that onBindViewHolder checks;
            // the ImageView request alone writes nothing to disk.
            Ion.with(context).load(Global.baseUrl + Global.folderName + thumbnailUrl.trim()).write(new File(Global.pictureDir+"/"+this.items.get(pos).getFileName()));
        }catch (Exception e){
            // Any failure, including one during decryption, is only printed; if decrypt throws,
            // neither request starts.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
