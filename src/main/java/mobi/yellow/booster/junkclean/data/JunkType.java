package mobi.yellow.booster.junkclean.data;

/**
 * Kinds of junk the junk scan finds.
 */
public enum JunkType {
    /** Apps' cache directories. */
    CACHEJUNK,
    /** Temporary and log files on external storage. */
    TEMPJUNK,
    /** APK files of apps installed in the same or a newer version, or broken ones. */
    APKJUNK,
    /** Running background apps. */
    MEMORYJUNK
}
