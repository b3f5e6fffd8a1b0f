package com.caldador.security.net.bll;

/**
 * The answer to a server request, delivered on the UI thread.
 */
public interface BizResponse<T> {
    void onResponse(T response);

    void onError(String error);
}
