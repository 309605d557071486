package helper;

/**
 * A frame category: name, tag (the package name sent as package_name), id, thumbnail file name
 * and encoded path, and how many frames it holds. new FrameData() stands for no category (count 0).
 */
public class FrameData {
    private int categoryId;
    private String name;
    private String categoryTag;
    private String fileName;
    private String encodedUrl;
    private int frameCount;

    /**
     * Every field keeps its default: id and count 0, strings null.
     */
    public FrameData() {
    }

    /**
     * categoryTag comes from the package_name column; frame_type and is_famous are not carried
     * over.
     */
    public FrameData(int categoryId, String name, String categoryTag, String fileName, String encodedUrl, int frameCount) {
        this.categoryId = categoryId;
        this.name = name;
        this.categoryTag = categoryTag;
        this.fileName = fileName;
        this.encodedUrl = encodedUrl;
        this.frameCount = frameCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    public String getFileName() {
        return fileName;
    }

    public String getEncodedUrl() {
        return encodedUrl;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
