/*
 * Holds mutable static values shared across screens: paging sizes kept as strings, the default
 * colour (opaque black), the font and frame indices, and the current pack, category and frame
 * details, which callers set and read directly.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.graphics.Color;
import android.graphics.Shader;

public class AppConstants {
    public static String pageSize = "30";
    public static String thumbnailSize = "20";
    public static int defaultColor = Color.parseColor("#000000");
    public static int fontIndex = 1;
    public static Shader gradientShader;
    public static int screenWidth;
    public static int screenHeight;
    public static int stickerCount;
    public static int frameIndex;
    public static String packName;
    public static String packId;
    public static String stickerPath;
    public static String appFolderName;
    public static String categoryTag;
    public static String categoryName;
    public static String frameFileName;
    public static String encodedFrameUrl;
    public static String frameType;
}
