/*
 * Keeps the offline blacklist database current. A lazily built ConfigLoader tracks avlfile.json,
 * and each config change calls prepareDatabase. prepareDatabase picks the downloaded pack or the
 * bundled asset and unzips it over files/avl_res while DatabaseManager is closed. It then records
 * the pack version under AVL_DB_VERSION, where -1 means nothing is recorded, sets the resource
 * path and reloads the database.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.card.CloudUtils;
import app.card.ConfigLoader;
import app.card.FileHashes;
import app.card.PrefsUtil;
import app.result.AvlConstants;
import app.result.DatabaseManager;
import app.scan.model.UpdateConfig;
import app.security.util.ResourceUtils;

/**
 * The offline blacklist database d_avl_exh. It ships as the zip asset d_avl_exh.zip (entry
 * avl/d_avl_exh, pack version 0); avlfile.json announces a newer pack (version, md5,
 * download_url), which replaces it. The pack is unzipped into files/avl_res, which becomes the
 * AVL_CONFIG resource path that DatabaseManager opens.
 */
public class DownloadHelper {

    public static final String PACK_ASSET = "d_avl_exh.zip";
    private static final String VERSION_KEY = "AVL_DB_VERSION";

    /**
     * Built once; its change callback keeps the Context passed by the first caller.
     */
    private static ConfigLoader<UpdateConfig> sLoader;

    private static synchronized ConfigLoader<UpdateConfig> getLoader(final Context context) {
        if (sLoader == null) {
            sLoader = new ConfigLoader<UpdateConfig>(context, new UpdateConfig(), "avlfile.json") {
                @Override
                public void onConfigChanged(UpdateConfig newConfig, boolean isByPush) {
                    prepareDatabase(context);
                }
            };
        }
        return sLoader;
    }

    /** Fetches avlfile.json in the background; a newer one brings its pack in. */
    public static void checkUpdate(Context context) {
        getLoader(context).downloadConfig();
    }

    /**
     * Installs the announced pack when it is newer than the installed one and downloads, else the
     * shipped pack when none is installed; then points DatabaseManager at it. Blocking.
     */
    public static synchronized void prepareDatabase(Context context) {
        File dir = new File(context.getFilesDir(), "avl_res");
        File db = new File(dir, "avl/" + DatabaseManager.DB_FILE_NAME);
        // -1 until a pack has been unzipped successfully.
        int installed = PrefsUtil.getInt(context, VERSION_KEY, -1);
        UpdateConfig update = getLoader(context).getConfig();
        InputStream pack = null;
        // Stays 0 for the bundled asset, which is the shipped pack version.
        int version = 0;
        try {
            // Math.max counts "never installed" as version 0. With nothing installed (-1) and 3
            // announced, the pack downloads; with 3 installed and 3 announced, it does not.
            if (update.version > Math.max(installed, 0) && !TextUtils.isEmpty(update.getUrl())) {
                File file = download(context, update);
                if (file != null) {
                    pack = new FileInputStream(file);
                    version = update.version;
                }
            }
            // The asset is used only when nothing was recorded or the db file is missing; a
            // present, recorded db is kept when no newer download arrived.
            if (pack == null && (installed < 0 || !db.exists())) {
                pack = context.getAssets().open(PACK_ASSET);
            }
        } catch (IOException e) {
            pack = null;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        if (pack != null) {
            // Holds the manager's lock and closes its database so the files are not replaced under
            // an open connection.
            synchronized (manager) {
                manager.closeDatabase();
                if (unzip(pack, dir)) {
                    // The version is saved only when every entry unzipped without an IOException.
                    PrefsUtil.putInt(context, VERSION_KEY, version);
                }
            }
            // The downloaded zip is deleted whether or not unzip succeeded.
            new File(context.getFilesDir(), "avl_pack.zip").delete();
        }
        // Runs even when no pack was unzipped, so the existing directory is set again and the
        // database reopened each time.
        ResourceUtils.setResourcePath(context, AvlConstants.ResourceType.AVL_CONFIG, dir.getPath());
        manager.updateDataBase();
    }

    /** The pack as a file, or null when the download fails or its MD5 differs. */
    private static File download(Context context, UpdateConfig update) {
        // Fixed path; each download overwrites the previous file.
        File file = new File(context.getFilesDir(), "avl_pack.zip");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(CloudUtils.resolveUrl(context, update.getUrl())).openConnection();
            // Allows 10 s to connect and 30 s between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any status other than 200 gives null before anything is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            copy(conn.getInputStream(), new FileOutputStream(file));
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The MD5 check is skipped when none is announced, and it ignores case; a mismatched file
        // is deleted.
        if (!TextUtils.isEmpty(update.getMd5()) && !update.getMd5().equalsIgnoreCase(FileHashes.getFileMd5(file))) {
            file.delete();
            return null;
        }
        return file;
    }

    private static boolean unzip(InputStream in, File dir) {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates parent directories for nested entries such as avl/d_avl_exh.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int n;
                while ((n = zip.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                os.close();
            }
            // Returns true only after the last entry has been written.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks; the finally block closes both streams even when a read or
            // write fails.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
