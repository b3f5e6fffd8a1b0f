package app.battery;

/**
 * One user app found running in the background, with the memory its processes hold.
 */
public class PackageEntry {
    private final String packageName;
    /** Proportional set size of its processes, in bytes (0 when the system does not tell). */
    long memory;

    public PackageEntry(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getMemory() {
        return memory;
    }
}
