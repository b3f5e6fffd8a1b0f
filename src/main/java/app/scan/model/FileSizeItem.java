/*
 * Base for items that render as text, with a helper that formats byte counts in steps of 1024.
 */
package app.scan.model;

public abstract class FileSizeItem {
    public boolean isCheckUpdate = false;

    @Override
    public abstract String toString();

    /**
     * Picks the largest unit that fits, and values above 100 drop the decimal: 153600 bytes give
     * "150 KB", 1536 give "1.5 KB".
     */
    protected static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }
}
