/*
 * Shows one square thumbnail for each sticker pack in the static
 * StickerForEditorActivity.stickerPacks list and reports taps by position. The list is read on
 * every bind and count, so it must stay in step with the notifications sent to this adapter. Each
 * thumbnail is loaded by Ion from Global.stickerDir joined with the pack's file name, with a
 * placeholder while loading and an error icon on failure.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;

public class EmojiCategoryAdapter extends RecyclerView.Adapter<EmojiCategoryAdapter.CategoryHolder> {

    int imageSize;
    private OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        ImageView imageView;
        OnCategoryClickListener listener;

        public CategoryHolder(View itemView, OnCategoryClickListener itemClickListener) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_frame_type);
            this.cardView = (CardView) itemView.findViewById(R.id.llCategoryCards);
            this.listener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item is being
            // removed, so the listener may receive -1.
            this.listener.onCategoryClick(getAdapterPosition());
        }
    }

    public EmojiCategoryAdapter(Context context, int imageSize, int emojiCount, OnCategoryClickListener listener) {
        this.imageSize = imageSize;
        this.listener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_category, parent, false), this.listener);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        ImageView img = holder.imageView;
        CardView cardView = holder.cardView;

        // Both the card and the image are forced to imageSize by imageSize, so 200 gives a 200 by
        // 200 cell, and fitXY then stretches the image to fill it.
        cardView.getLayoutParams().height = this.imageSize;
        cardView.getLayoutParams().width = this.imageSize;
        cardView.requestLayout();

        img.getLayoutParams().width = this.imageSize;
        img.getLayoutParams().height = this.imageSize;
        img.requestLayout();
        Ion.with(img).
                placeholder(R.drawable.icon_preview).error(R.drawable.ic_baseline_error_outline_24).fitXY().load(
                Global.stickerDir + '/' +
                        StickerForEditorActivity.stickerPacks.get(position).getFileName());
    }

    // Returns the number of sticker packs
    @Override
    public int getItemCount() {
        return StickerForEditorActivity.stickerPacks.size();
    }

}
