package app.card;

/**
 * The inner config's exit page: whether it shows, whether it needs a cached ad, and its form
 * (0 a page, else a dialog).
 */
public class ExitConfigBean {
    public int confirmAdOnExitApp;
    public int exitAppIsHaveAdCache;
    public int exitPageType;
}
