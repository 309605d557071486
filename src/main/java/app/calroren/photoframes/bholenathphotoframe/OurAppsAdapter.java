/*
 * Shows a list of app entries in a RecyclerView, each with a name and a square image loaded from
 * the item's image URL. The item's link is stored as a tag on the title view. Tapping the image
 * reads that tag and opens the link with an ACTION_VIEW intent.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OurAppsAdapter extends RecyclerView.Adapter<OurAppsAdapter.OurAppsViewHolder>{
    Context context;
    private ArrayList<helper.AppItem> items;
    int itemWidth;
    public OurAppsAdapter(ArrayList<helper.AppItem> data, Context context, int itemWidth){
        this.items = data;
        this.context = context;
        this.itemWidth= itemWidth;
    }

    @NonNull
    @Override
    public OurAppsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout_our_apps,parent,false);
        OurAppsViewHolder vwHolder = new OurAppsViewHolder(view);
        return vwHolder;
    }

    @Override
    public void onBindViewHolder(final OurAppsViewHolder holder, int position) {
        TextView txtTitle = holder.titleView;
        ImageView imgThumnail = holder.imageView;
        FrameLayout mcParentLayout = holder.cardView;

        txtTitle.setText(items.get(position).getName());
        // The link rides on the title as a tag; the click handler below reads it from there.
        txtTitle.setTag(items.get(position).getLink());

        // The card width and the image's width and height all use itemWidth, so a value of 200
        // gives a 200 x 200 image.
        mcParentLayout.getLayoutParams().width =itemWidth;
        mcParentLayout.requestLayout();

        imgThumnail.getLayoutParams().width = (int) itemWidth;
        imgThumnail.getLayoutParams().height = (int) itemWidth;
        imgThumnail.requestLayout();
        // Ion shows the logo while loading and the error icon if the download fails.
        com.koushikdutta.ion.Ion.with(imgThumnail).placeholder(R.drawable.logo).error(R.drawable.ic_baseline_error_outline_24).load(items.get(position).getImageUrl());



        // A new listener is attached on every bind, replacing the one from the previous item held
        // by this holder.
        imgThumnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time, so a recycled holder opens the link of the item
                // it is currently bound to.
                String openLink = holder.titleView.getTag().toString();
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(openLink));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch (ActivityNotFoundException e ){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OurAppsViewHolder extends RecyclerView.ViewHolder {


        CardView cardView;
        TextView titleView;
        ImageView imageView;
        public OurAppsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_category_name);
            imageView = itemView.findViewById(R.id.img_frame_type);
            cardView = itemView.findViewById(R.id.llCategoryCards);
        }
    }
}
