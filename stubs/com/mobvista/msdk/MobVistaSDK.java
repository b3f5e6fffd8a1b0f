// Stand-in for the MobVista SDK (app wall): keeps its settings and logs init and preload.
package com.mobvista.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private Map<String, String> config;

    public Map<String, String> getMVConfigurationMap(String appKey, String appSecret) {
        Map<String, String> map = new HashMap<>();
        map.put("appKey", appKey);
        map.put("appSecret", appSecret);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        this.config = config;
        Log.d("MobVistaSDK", "init " + config);
    }

    /**
     * Only logs here, where MobVista fetches the wall's ads ahead of showing.
     */
    public void preload(Map<String, Object> params) {
        Log.d("MobVistaSDK", "preload " + params + (config == null ? " before init" : ""));
    }
}
