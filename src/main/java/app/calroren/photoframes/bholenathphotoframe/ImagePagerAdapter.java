/*
 * Pages through image files by path in a ViewPager, building one full-size ImageView per page and
 * decoding each file downsampled to keep memory low. The path list is stored in a static field, so
 * constructing a new adapter replaces the list seen by every instance, and getCount reads it
 * directly. Pages are matched to views by identity, and no state is saved.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    public static ArrayList<String> imagePaths;
    Activity activity;

    public ImagePagerAdapter(Activity activity, ArrayList<String> imagePathArrayList) {
        imagePaths = imagePathArrayList;
        this.activity = activity;
    }

    /**
     * Reads the image bounds first without pixels, then doubles inSampleSize while halving once
     * more would still stay at or above both requested sizes. For a 2000 by 3000 file and 480 by
     * 800 it stops at 2, giving about 1000 by 1500. If the bounds can't be decoded the size is -1,
     * so the sample stays 1; an IOException is reported to Crashlytics and null is returned.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream bounds = new FileInputStream(path)) {
                BitmapFactory.decodeStream(bounds, null, options);
            }

            // Calculate inSampleSize
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize / 2 >= reqWidth &&
                    options.outHeight / options.inSampleSize / 2 >= reqHeight) {
                options.inSampleSize *= 2;
            }
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            try (FileInputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        File file = new File(imagePaths.get(position));

        // A missing file yields an ImageView that is returned but never added to the container.
        if (file.exists()) {
            imageView.setImageBitmap(decodeSampledBitmap(imagePaths.get(position), 480, 800));
            ((ViewPager) container).addView(imageView, 0);
        }
        return imageView;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
