package app.card;

/**
 * A running app shown in a tool screen's list: its package and its label.
 */
public class AppInfo2 {
    private final String packageName;
    private final String name;

    public AppInfo2(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }
}
