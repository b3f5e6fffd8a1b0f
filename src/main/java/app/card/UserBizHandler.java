package app.card;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.caldador.security.net.bll.BizResponse;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.norlevio.browserlibrary.dal.jsonbean.SystemProtocol;

/**
 * Sends the user's requests to the server on a background thread; answers come back on the UI thread.
 */
public class UserBizHandler {
    private final Application mApp;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UserBizHandler(Application app) {
        mApp = app;
    }

    /**
     * POSTs the feedback as JSON to <server>/feedback; the response body on success.
     */
    public void sendFeedback(final SystemProtocol.Feedback feedback, final BizResponse<String> response) {
        final String url = CloudUtils.getServerUrl(mApp) + "/feedback";
        final String body = new Gson().toJson(feedback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    error = "HTTP " + code;
                    if (code / 100 == 2) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                        in.close();
                        result = bytes.toString("UTF-8");
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String answer = result;
                final String failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            response.onResponse(answer);
                        } else {
                            response.onError(failure);
                        }
                    }
                });
            }
        }, "feedback").start();
    }
}
