// Stand-in for the xutils download library: the download manager (no member is called).
package com.common.lib.xutils.download;

import android.content.Context;

public class DownloadManager {
    final Context context;

    DownloadManager(Context context) {
        this.context = context;
    }
}
