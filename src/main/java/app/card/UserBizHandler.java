package app.card;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.caldador.security.net.bll.BizResponse;
import com.google.gson.Gson;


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
                final String answer = CloudUtils.post(mApp, url, body);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            response.onResponse(answer);
                        } else {
                            response.onError("request failed");
                        }
                    }
                });
            }
        }, "feedback").start();
    }
}
