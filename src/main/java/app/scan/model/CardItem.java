package app.scan.model;

/**
 * One browser-history entry found by the privacy scan.
 */
public class CardItem {

    private final String url;

    public CardItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
