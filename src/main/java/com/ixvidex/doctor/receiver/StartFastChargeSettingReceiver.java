/*
 * Opens the BatteryInfoSetting screen when it receives the GO_SETTINGS action named in the code,
 * logging each received action first.
 */
package com.ixvidex.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.dragonboy.alog.ALog;

import app.result.BatteryInfoSetting;

public class StartFastChargeSettingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String act = intent.getAction();
            // Built by plain concatenation with no separator, so package a.b yields
            // a.bopen_defender_settings.
            String openDefenderSettingsAction=context.getPackageName()+"open_defender_settings";
            ALog.d("StartFastChargeSettingReceiver", 2,act);
            if("com.google.android.gms.fc.action.GO_SETTINGS".equals(act)){
                Intent settingsIntent = new Intent(context, BatteryInfoSetting.class);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingsIntent);
            }else if(openDefenderSettingsAction.equals(act)){
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
