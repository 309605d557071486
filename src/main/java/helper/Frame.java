package helper;

/**
 * One frame image of a category: its file name and its encoded path on the server.
 */
public class Frame {
    private final String fileName;
    private final String encodedUrl;

    /**
     * encodedUrl is the server's file_path, relative to its files folder, not a full address.
     */
    public Frame(String fileName, String encodedUrl) {
        this.fileName = fileName;
        this.encodedUrl = encodedUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getEncodedUrl() {
        return encodedUrl;
    }
}
