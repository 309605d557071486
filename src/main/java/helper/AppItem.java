package helper;

/**
 * One of our apps as the server lists it: name, store link and image url.
 */
public class AppItem {
    private final String name;
    private final String link;
    private final String imageUrl;

    /**
     * Values are kept as given; image_url is a full address, unlike the encoded paths of frames.
     */
    public AppItem(String name, String link, String imageUrl) {
        this.name = name;
        this.link = link;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
