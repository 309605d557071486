package app.calroren.photoframes.bholenathphotoframe;

import android.graphics.Color;
import android.graphics.Shader;

/**
 * Shared mutable state that any screen can read or write; folder and path fields stay null until
 * set elsewhere.
 */
public class AppConstants {
    /**
     * Paging values are kept as strings, which suits passing them straight as request parameters.
     */
    public static String pageSize = "30";
    public static String thumbnailSize = "20";
    public static int defaultColor = Color.parseColor("#000000");
    public static int defaultScale = 1;
    public static Shader gradientShader;
    public static int selectedIndex;
    public static int selectedPosition;
    public static int stickerCount;
    public static int frameIndex;
    public static String packName;
    public static String packId;
    public static String stickerName;
    public static String appFolderName;
    public static String framesPath;
    public static String stickersPath;
    public static String savedPath;
    public static String shareText;
    public static String fileName;
}
