/*
 * A settings screen built on BaseSettingActivity that shows the notification_bar layout and
 * reports "setting" as its name. It returns null for its item list and does nothing on content
 * setup or item actions.
 */
package com.ixvidex.doctor.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.List;

import app.result.BaseSettingActivity;

public class TestActivity extends BaseSettingActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_bar);
        Rect rect = new Rect(0, 0, 120,  120);
    }

    @Override
    public void initContentView() {
    }

    @Override
    public String getSettingName() {
        return "setting";
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        return null;
    }

    @Override
    public void setItemAction(LinearLayout view, AppEntity.AppSetItem data) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only Up/Home, closes the screen. finish() runs before the superclass
        // handler, and that handler's return value is passed back.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
