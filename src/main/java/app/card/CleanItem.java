package app.card;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.List;

import mobi.yellow.booster.junkclean.data.JunkType;

/**
 * One junk entry: the files it stands for, or the package of a background app.
 */
public class CleanItem {

    final JunkType type;
    private final String title;
    private final long size;
    private final Drawable icon;
    /** The files to delete; null for a background app. */
    final List<File> files;
    /** The background app's package; null for files. */
    final String packageName;
    private final boolean recommended;
    private boolean enabled;

    /** Recommended items start selected. */
    CleanItem(JunkType type, String title, long size, Drawable icon, List<File> files, String packageName,
              boolean recommended) {
        this.type = type;
        this.title = title;
        this.size = size;
        this.icon = icon;
        this.files = files;
        this.packageName = packageName;
        this.recommended = recommended;
        this.enabled = recommended;
    }

    public String getTitle() {
        return title;
    }

    /** Bytes. */
    public long getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** File junk and idle background apps; not apps running a service. */
    public boolean isRecommendedClean() {
        return recommended;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
