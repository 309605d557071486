package app.calroren.photoframes.bholenathphotoframe;

/**
 * Builds the downloadable-fonts provider's query for a font family, e.g. "name=Roboto".
 */
public class FontQuery {
    private final String family;

    public FontQuery(String family) {
        this.family = family;
    }

    /**
     * The family goes in as given, with no escaping: "Roboto" gives "name=Roboto".
     */
    public String build() {
        return "name=" + family;
    }
}
