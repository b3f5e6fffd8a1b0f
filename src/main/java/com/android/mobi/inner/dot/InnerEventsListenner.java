package com.android.mobi.inner.dot;

import java.util.Map;

/**
 * Receives the inner SDK's events instead of the analytics SDK.
 */
public interface InnerEventsListenner {
    void onEvent(String key, Map<String, String> params, long time);
}
