package app.card;

import com.supo.applock.entity.AppInfo;

import java.util.Comparator;

/**
 * Orders app-lock entries by their label, A to Z when ascending.
 */
public class AppSortComparator implements Comparator<AppInfo> {
    private final boolean ascending;

    public AppSortComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int result = a.getAppLabel().compareToIgnoreCase(b.getAppLabel());
        return ascending ? result : -result;
    }
}
