package helper;

/**
 * A sticker pack: id, name, package (sent as sticker_package), thumbnail file name and encoded
 * path, how many stickers it holds, and whether the user has added it.
 */
public class StickerPack {
    private final int id;
    private final String name;
    private final String packageName;
    private final String fileName;
    private final String encodedPath;
    private final int stickerCount;
    /**
     * Set from the stored added column, which only setPackAdded turns to 1.
     */
    private final boolean downloaded;

    /**
     * Built by FrameDatabase.getStickerPacks from one sticker_packs row.
     */
    public StickerPack(int id, String name, String packageName, String fileName, String encodedPath, int stickerCount, boolean downloaded) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.fileName = fileName;
        this.encodedPath = encodedPath;
        this.stickerCount = stickerCount;
        this.downloaded = downloaded;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackage() {
        return packageName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getEncodedPath() {
        return encodedPath;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
