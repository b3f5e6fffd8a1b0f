/*
 * Reuses the ad page of LoadingAdActivity. The base onCreate calls the overridden getSlotId and
 * initButtons, so the ad, its show and fail events, and the buttons all use this page's slot and
 * labels.
 */
package com.android.mobi.inner.activity;

import android.view.View;
import android.widget.TextView;

import com.android.mobi.inner.InnerSdk;
import com.android.mobi.inner.dot.InnerEventsManager;
import com.ixvidex.doctor.R;

/**
 * The exit page: the ad of slot 00502 with "Exit" (leaves the app) and "Cancel" (stays).
 */
public class ExitAppActivity extends LoadingAdActivity {

    @Override
    protected String getSlotId() {
        return "00502";
    }

    @Override
    protected void initButtons(TextView title, View cancel, View exit) {
        // The base version is not called, so the exit button stays visible here.
        title.setText(R.string.inner_exit_title);
        ((TextView) cancel).setText(R.string.inner_exit_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm event is sent before the app is closed.
                InnerEventsManager.getInstance(ExitAppActivity.this).sendEvent("innersdk_exit_confirm", null, System.currentTimeMillis());
                InnerSdk.getInstance().closeActivity();
                finish();
            }
        });
    }
}
