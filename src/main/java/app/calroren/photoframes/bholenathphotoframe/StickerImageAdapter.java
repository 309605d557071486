/*
 * Shows the stickers of one pack in a grid and reports taps by position. Each bind first looks for
 * a cached copy under Global.stickerDir, in the dot-prefixed folder named after
 * AppConstants.appFolderName. When that copy is missing or smaller than 1 KB, loadThumbnail
 * decrypts the item's encoded path into a remote URL, shows that image and writes it to the cache,
 * so later binds read the local file.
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

import helper.StickerItem;

import java.io.File;
import java.util.ArrayList;

public class StickerImageAdapter extends RecyclerView.Adapter<StickerImageAdapter.StickerImageHolder> {

    private ArrayList<StickerItem> items;
    Context context;
    int itemWidth;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class StickerImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView idText;
        ImageView imageView;
        RelativeLayout frameLayout;
        OnItemClickListener listener;

        public StickerImageHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.idText = (TextView) itemView.findViewById(R.id.txt_frames_id);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_frames);
            this.frameLayout = (RelativeLayout) itemView.findViewById(R.id.rrFrames);
            this.listener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener may receive RecyclerView.NO_POSITION (-1) if the tap lands while the
            // item is being removed.
            this.listener.onItemClick(getAdapterPosition());
        }
    }

    public StickerImageAdapter(ArrayList<StickerItem> stickers, Context context, int imageSize, OnItemClickListener itemClickListener) {
        this.listener = itemClickListener;
        this.items = stickers;
        this.context = context;
        this.itemWidth = imageSize;
    }

    @Override
    public StickerImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_sticker, parent, false), this.listener);
    }

    @Override
    public void onBindViewHolder(StickerImageHolder holder, int position) {
        TextView textView = holder.idText;
        ImageView imageView = holder.imageView;
        RelativeLayout relativeLayout = holder.frameLayout;
        // The file name is kept as the tag of the id text and as the image's content description.
        textView.setTag(this.items.get(position).getFileName());
        imageView.setContentDescription(this.items.get(position).getFileName());
        imageView.getLayoutParams().height = this.itemWidth;
        imageView.getLayoutParams().width = this.itemWidth;
        imageView.requestLayout();
        File file = new File(Global.stickerDir + "/." + AppConstants.appFolderName + "/", this.items.get(position).getFileName());

        // file.length() / 1024 gives whole kilobytes, so a 900-byte file gives 0 and is fetched
        // again, while a file of 1024 bytes or more is loaded from disk.
        if (file.exists() && Integer.parseInt(String.valueOf(file.length() / 1024)) != 0) {
            Ion.with(imageView).placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).load(Global.stickerDir + "/." + AppConstants.appFolderName + "/" + this.items.get(position).getFileName());
        } else {
            this.loadThumbnail(position, imageView);
        }
    }

    private void loadThumbnail(int position, ImageView imageView) {
        try {
            if (items != null) {
                // The encoded path is decrypted with Global.cipher, trimmed and appended to
                // Global.baseUrl and Global.folderName to form the download URL.
                String fileName = items.get(position).getEncodedPath();
                String getResourceName = new String(Global.cipher.decrypt(fileName));
                String imagePath = Global.baseUrl + Global.folderName + getResourceName.trim();
                Ion.with(imageView).placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).load(imagePath);
                // A second Ion request downloads the same URL into the cache file, and its
                // callback ignores both the result and any error.
                Ion.with(context).load(imagePath).write(new File(Global.stickerDir + "/." + AppConstants.appFolderName + "/" + items.get(position).getFileName())).setCallback(new com.koushikdutta.async.future.FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including one thrown while decrypting, is printed and swallowed,
            // leaving the placeholder or whatever the view already showed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items != null ? this.items.size() : 0;
    }
}
