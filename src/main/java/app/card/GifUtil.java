package app.card;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Names and places of the gift box images.
 */
public class GifUtil {

    /** The url's file extension, lower case ("gif"), or "" when it has none. */
    public static String getSuffix(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The last path segment of the url. */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    public static File getGifFile(Context context, String fileName) {
        return new File(new File(context.getFilesDir(), "inner_gift"), fileName);
    }
}
