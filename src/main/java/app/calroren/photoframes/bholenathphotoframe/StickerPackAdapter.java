/*
 * Lists the sticker packs in the static StickerStoreActivity.stickerPacks list as cards with a
 * name, a sticker count, a downloaded badge and a thumbnail, and reports taps by position.
 * Thumbnails come from Global.stickerDir when a cached file of at least 1 KB exists. Otherwise
 * loadImage decrypts the pack's encoded path into a remote URL, shows it and saves it under the
 * same file name, so the next bind uses the local copy.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;

import java.io.File;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackHolder> {

    Context context;
    int imageSize;
    private OnPackClickListener listener;

    public interface OnPackClickListener {
        void onPackClick(int position);
    }

    public class PackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView nameText;
        TextView badgeText;
        TextView countText;
        CardView cardView;
        OnPackClickListener listener;

        public PackHolder(View itemView, OnPackClickListener itemClickListener) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.txt_category_name);
            this.badgeText = (TextView) itemView.findViewById(R.id.txt_download_badge);
            this.countText = (TextView) itemView.findViewById(R.id.txt_category_total);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_category);
            this.cardView = (CardView) itemView.findViewById(R.id.llCategoryCards);
            this.listener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) during a pending removal, so
            // the listener must accept -1.
            this.listener.onPackClick(getAdapterPosition());
        }

    }

    /**
     * Only context, imageSize and listener are kept, because getItemCount reads the static list.
     */
    public StickerPackAdapter(Context context, int imageSize, int packCount, OnPackClickListener listener) {
        this.context = context;
        this.imageSize = imageSize;
        this.listener = listener;
    }

    @Override
    public PackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_sticker_pack, parent, false), this.listener);
    }

    @Override
    public void onBindViewHolder(PackHolder holder, int position) {
        TextView textView = holder.nameText;
        TextView countText = holder.countText;
        TextView badgeText = holder.badgeText;
        ImageView imageView = holder.imageView;
        CardView cardView = holder.cardView;
        // The count and the total_sticker string are joined with a space, so a pack of 12 shows
        // "12 " followed by that string.
        countText.setText(String.format("%d %s", StickerStoreActivity.stickerPacks.get(position).getStickerCount(),
                context.getResources().getString(R.string.total_sticker)));
        textView.setText(StickerStoreActivity.stickerPacks.get(position).getName());
        imageView.setContentDescription(StickerStoreActivity.stickerPacks.get(position).getName());
        // The badge is shown only for downloaded packs and is sized to the same square as the
        // image. Other packs hide it with GONE, so it takes no space.
        if (StickerStoreActivity.stickerPacks.get(position).isDownloaded()) {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.getLayoutParams().height = this.imageSize;
            badgeText.getLayoutParams().width = this.imageSize;
            badgeText.requestLayout();
        } else {
            badgeText.setVisibility(View.GONE);
        }
        // Only the card width is fixed and its height is left to the layout, while the image is
        // forced square.
        cardView.getLayoutParams().width = this.imageSize;
        cardView.requestLayout();
        imageView.getLayoutParams().height = this.imageSize;
        imageView.getLayoutParams().width = this.imageSize;
        imageView.requestLayout();
        String fileName = StickerStoreActivity.stickerPacks.get(position).getFileName();

        // Packs without a file name get no thumbnail at all.
        if (fileName == null) {
            imageView.setImageDrawable(null);
        } else {
            File file = new File(Global.stickerDir, fileName);

            // Integer division by 1024 turns any file under 1024 bytes into 0, so empty or partial
            // downloads are fetched again.
            if (file.exists() && Integer.parseInt(String.valueOf(file.length() / 1024)) != 0) {
                Ion.with(imageView).placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).load(Global.stickerDir + "/" + fileName);
            } else {
                this.loadImage(position, imageView);
            }
        }
    }

    private void loadImage(int position, ImageView imageView) {
        try {
            String imageName = StickerStoreActivity.stickerPacks.get(position).getFileName();
            String namePath = StickerStoreActivity.stickerPacks.get(position).getEncodedPath();

            if (imageName != null) {
                // Global.cipher decrypts the encoded path, and the trimmed result is appended to
                // Global.baseUrl and Global.folderName to form the URL.
                String getResourceName = new String(Global.cipher.decrypt(namePath));
                String imagePath = Global.baseUrl + Global.folderName + getResourceName.trim();
                Ion.with(imageView).placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).load(imagePath);
                // This download writes straight over the cached file with no callback, so
                // completion and failure go unobserved.
                Ion.with(context).load(imagePath).write(new File(Global.stickerDir + "/" + imageName));
            }
        } catch (Exception e) {
            // Exceptions from decrypting or building the request are printed and swallowed,
            // leaving the placeholder shown.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return StickerStoreActivity.stickerPacks.size();
    }
}
