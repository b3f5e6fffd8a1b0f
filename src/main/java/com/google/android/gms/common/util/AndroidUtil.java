/*
 * Wraps Context.registerReceiver so that a registration which throws is logged as a warning and
 * the caller carries on without the receiver.
 */
package com.google.android.gms.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public class AndroidUtil {

    /**
     * Registers the receiver; a refusal is logged, not thrown.
     */
    public static void safeRegisterBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            // The caller gets no sign of the failure.
            Log.w("AndroidUtil", "registerReceiver failed", e);
        }
    }
}
