package app.card;

/**
 * Leaving the app: closes every screen that is still open.
 */
public class ExitHelper {
    private static final ExitHelper instance = new ExitHelper();

    public static ExitHelper getInstance() {
        return instance;
    }

    public void clearAll() {
        ActivityStack.getInstance().finishAll();
    }
}
