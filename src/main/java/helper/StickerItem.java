package helper;

/**
 * One sticker image of a pack: its file name and its encoded path on the server.
 */
public class StickerItem {
    private final String fileName;
    private final String encodedPath;

    /**
     * encodedPath is the sticker's file_path, relative to the server's files folder.
     */
    public StickerItem(String fileName, String encodedPath) {
        this.fileName = fileName;
        this.encodedPath = encodedPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getEncodedPath() {
        return encodedPath;
    }
}
