/*
 * Base Volley request that holds form parameters and a success listener and leaves response
 * parsing to subclasses. The body content type comes from an explicit value when one is set, else
 * from a Content-Type header, else from Volley's default.
 */
package app.card;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * 封装Request请求，解析response方式放在子类中。
 */
public abstract class ResponseRequest<T> extends Request<T> {


    private final Response.Listener<T> listener;

    private Map<String, String> params;

    /**
     * Creates a new request with the given method.
     * @param method the request method to use
     * @param url URL to fetch
     * @param listener Listener to receive the response
     * @param errorListener Error listener
     */
    public ResponseRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener, successful responses are dropped.
        if (listener != null) listener.onResponse(response);
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returned as given; Volley builds the request body from this map, and null means no
        // parameters.
        return params;
    }

    @Override
    public  Map<String, String> getHeaders() throws AuthFailureError{
        return super.getHeaders();
    }

    private String contentType;

    @Override
    public String getBodyContentType() {
        // Order is the explicit value, then the header map, then the superclass default; for
        // example, with nothing set explicitly and headers holding Content-Type application/json,
        // that header value is returned.
        if (!TextUtils.isEmpty(contentType)) {
            return contentType;
        } else {
            try {
                Map<String, String> bodyContentTypeMap = getHeaders();
                if (bodyContentTypeMap != null) {
                    String contentType = bodyContentTypeMap.get("Content-Type");
                    if (!TextUtils.isEmpty(contentType)) {
                        return contentType;
                    }
                }
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
            return super.getBodyContentType();
        }
    }

    public void setContentType(String contentType) {
        // Empty or null values are ignored, so a type, once set, cannot be cleared.
        if (TextUtils.isEmpty(contentType)) return;
        this.contentType = contentType;
    }
}
