package app.card;

/**
 * The inner config's splash page: the preload check interval (ms), whether the page opens with
 * the app, and whether it needs a cached ad.
 */
public class LoadingConfigBean {
    public int checkLoadingAdTime;
    public int loadingPageOnOpenApp;
    public int loadingPageIsHaveAdCache;
}
