/*
 * Copies a bundled asset to a file path, and stores or looks up per-type resource file paths in
 * preferences.
 */
package app.security.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.card.PrefsUtil;

import app.result.AvlConstants;

public class ResourceUtils {
    public static void copyAsset(Context context, String assetFile, String destFileName) {
        try {
            InputStream in = context.getAssets().open(assetFile);
            File file = new File(destFileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; an IOException
            // anywhere is printed and swallowed, so callers get no sign of failure.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getResourcePath(Context context, AvlConstants.ResourceType type) {
        // The key is the fixed prefix followed by the enum constant's name, so each ResourceType
        // has its own entry; an unset entry reads as an empty string.
        return PrefsUtil.getString(context, "AVL_RESOURCE_FILE_PATH_KEY" + type.name(), "");
    }

    public static void setResourcePath(Context context, AvlConstants.ResourceType type, String path) {
        PrefsUtil.putString(context, "AVL_RESOURCE_FILE_PATH_KEY" + type.name(), path);
    }
}
