package app.card;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.scan.model.CardItem;
import app.scan.model.SiItem;

/**
 * Reads and wipes the browser's history and searches through the browser's content provider. Where the
 * provider is missing or refuses, the lists are empty and nothing is wiped.
 */
public class ScanStore {

    private static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");
    private static final Uri SEARCHES = Uri.parse("content://browser/searches");

    /** Visited pages (rows that are not bookmarks). */
    public static List<CardItem> loadCards(Context context) {
        List<CardItem> list = new ArrayList<CardItem>();
        for (String url : query(context, BOOKMARKS, "url", "bookmark = 0")) {
            list.add(new CardItem(url));
        }
        return list;
    }

    public static List<SiItem> loadSiItems(Context context) {
        List<SiItem> list = new ArrayList<SiItem>();
        for (String search : query(context, SEARCHES, "search", null)) {
            list.add(new SiItem(search));
        }
        return list;
    }

    public static void clearCards(Context context) {
        delete(context, BOOKMARKS, "bookmark = 0");
    }

    public static void clearSiItems(Context context) {
        delete(context, SEARCHES, null);
    }

    private static List<String> query(Context context, Uri uri, String column, String selection) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, null, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(0);
                if (!TextUtils.isEmpty(value)) {
                    values.add(value);
                }
            }
        } catch (RuntimeException e) {
            // no browser provider, or no permission
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    private static void delete(Context context, Uri uri, String selection) {
        try {
            context.getContentResolver().delete(uri, selection, null);
        } catch (RuntimeException e) {
            // no browser provider, or no permission
        }
    }
}
