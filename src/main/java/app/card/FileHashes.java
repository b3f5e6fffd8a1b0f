/*
 * Offers static file helpers: existence, recursive delete, directory creation, copying, UTF-8
 * reading of files and assets, extension parsing and MD5 hashing. The stream-based helpers own the
 * stream they are given and close it through the shared close helper whether they succeed or fail.
 * The public read and hash methods turn I/O failure into a return value ("" or null) instead of
 * throwing, and the hex text comes from HashUtils.toHex.
 */
package app.card;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File helpers: existence, copy, text reading and MD5 of file contents.
 */
public class FileHashes {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && deleteTree(new File(path));
    }

    /**
     * Deletes children depth-first, so each directory is already empty when its own delete runs.
     * listFiles gives null for a plain file, which goes straight to deletion; the result reflects
     * only the top file's delete.
     */
    static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    public static boolean makeDirs(String path) {
        return new File(path).mkdirs();
    }

    public static boolean copy(File src, File dest) {
        try {
            return copy(new FileInputStream(src), dest);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Takes ownership of the stream and closes it in finally along with the output, even on
     * failure. Missing parent directories of dest are created first so that opening the output
     * does not fail on them.
     */
    static boolean copy(InputStream in, File dest) {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** The file's text (UTF-8), or "" when it cannot be read. */
    public static String readText(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            return "";
        }
    }

    /** An asset's text (UTF-8), or "" when it is missing. */
    public static String readAsset(Context context, String name) {
        try {
            return readStream(context.getAssets().open(name));
        } catch (IOException e) {
            return "";
        }
    }

    static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decodes as UTF-8 only after every byte is buffered, so a multi-byte character split
            // across two 8192-byte reads still decodes whole.
            return out.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    /** The extension with its dot (".apk"), or "" when the name has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // lastIndexOf finds the final dot, so "a.tar.gz" gives ".gz" and "apk" gives "".
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getPathMd5(String path) {
        return TextUtils.isEmpty(path) ? null : getFileMd5(new File(path));
    }

    /** Lower-case hex MD5 of the file's contents, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return HashUtils.toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
