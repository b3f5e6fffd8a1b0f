/*
 * Downloads a gift image over HTTP on a background thread, with the URL resolved through
 * CloudUtils when the task is built. The body is written to a ".tmp" file beside the target and
 * moved into place by rename only after the whole body has been read. The task's result says
 * whether the final file was produced.
 */
package app.card;

import android.content.Context;
import android.os.AsyncTask;

import com.android.mobi.inner.app.InnerSDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;


/**
 * Downloads one gift image to its file (through a temporary file, so a broken download leaves
 * no file behind).
 */
public class GifDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final File file;

    public GifDownloadTask(Context context, String url, File file) {
        this.url = CloudUtils.resolveUrl(context, url);
        this.file = file;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200 ends the task with false before the temporary file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return temp.renameTo(file);
        } catch (Exception e) {
            InnerSDKLog.d(InnerSDKLog.TAG, "gift download failed " + url + ": " + e);
            // Drops the partial temporary file so the target is not left half written and a later
            // attempt starts fresh.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
