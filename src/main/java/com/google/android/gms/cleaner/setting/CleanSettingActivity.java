/*
 * Shows and edits the cleaner's two settings through CleanerSdk: a switch that writes the
 * auto-clean flag as soon as it changes, and a seek bar that writes the memory threshold.
 * ConfigUtil.limitMemoryThreshold decides whether a bar move counts as a change. The label always
 * shows the value CleanerSdk holds, and releasing the bar moves it back to that value.
 */
package com.google.android.gms.cleaner.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.cleaner.CleanerSdk;
import com.google.android.gms.cleaner.ConfigUtil;
import com.google.android.gms.cleaner.R;

/**
 * The cleaner's settings: the auto-clean switch and the memory threshold, kept within its limits.
 */
public class CleanSettingActivity extends Activity {
    private TextView mThresholdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleanersdk_activity_setting_layout);
        Switch autoClean = (Switch) findViewById(R.id.cleanersdk_setting_auto_clean);
        SeekBar threshold = (SeekBar) findViewById(R.id.cleanersdk_setting_threshold);
        mThresholdText = (TextView) findViewById(R.id.cleanersdk_setting_threshold_value);

        autoClean.setChecked(CleanerSdk.isAutoCleanEnabled());
        autoClean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CleanerSdk.setAutoCleanEnabled(isChecked);
            }
        });
        // The bar starts at the stored threshold. The label is filled here by hand because this
        // setProgress runs before the listener is set, so no callback fires.
        threshold.setProgress(CleanerSdk.getMemoryThreshold());
        showThreshold();
        threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The limited progress is compared with the stored value, so moves that limit to
                // the same threshold write nothing. setMemoryThreshold itself is given the raw
                // progress.
                if (ConfigUtil.limitMemoryThreshold(progress) != CleanerSdk.getMemoryThreshold()) {
                    CleanerSdk.setMemoryThreshold(progress);
                }
                showThreshold();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Puts the bar at the stored threshold, so it ends there rather than where the
                // finger stopped.
                seekBar.setProgress(CleanerSdk.getMemoryThreshold());
            }
        });
    }

    private void showThreshold() {
        mThresholdText.setText(getString(R.string.cleanersdk_setting_threshold_value, CleanerSdk.getMemoryThreshold()));
    }
}
