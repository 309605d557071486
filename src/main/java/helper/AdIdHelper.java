package helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import app.calroren.photoframes.bholenathphotoframe.Global;

import java.io.File;
import java.util.Arrays;

/**
 * Looks up ad unit ids of the placements the config sync stored, and small image and file helpers
 * the editors use.
 */
public class AdIdHelper {

    /**
     * The ad unit id stored under key (a resource prefix plus the screen's name), or "" when there
     * is none.
     */
    public static String getAdUnitId(String key) {
        // Callers get "" instead of null, both before the store exists and when key is null.
        if (Global.localStore == null || key == null) {
            return "";
        }
        String id = Global.localStore.getPlacement(key);
        return id == null || id.isEmpty() ? "" : id;
    }

    /** A bitmap of the view as drawn. */
    public static Bitmap captureView(View view) {
        // The bitmap is sized to the current layout, so a view not yet laid out has width or
        // height 0 and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The names of the files in folder, sorted; an empty array when there are none. */
    public String[] listFiles(String folder) {
        // Only plain files are listed; listFiles gives null when folder is missing or is not a
        // directory.
        File[] files = new File(folder).listFiles(File::isFile);
        if (files == null) {
            return new String[0];
        }
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        Arrays.sort(names);
        return names;
    }

    /** The bitmap mirrored left to right. */
    public Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Mirrors around x = 0; createBitmap then shifts the result back into the bitmap's bounds.
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
