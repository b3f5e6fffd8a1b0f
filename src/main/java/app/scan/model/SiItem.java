package app.scan.model;

/**
 * One search-history entry found by the privacy scan.
 */
public class SiItem {

    private final String keyword;

    public SiItem(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
