/*
 * Builds a settings page of five toggles and ties each one to an on/off setting held by
 * ScanManager. getSetItem lists the items in display order. setItemAction receives each item's
 * layout, finds its SwitchCompat, sets it from ScanManager, and registers a listener that writes
 * later changes back. Items are matched by title resource: suspicious goes to usage tip, records
 * to auto start, clean to notification, memory to popup, and battery to the float window.
 */
package app.result;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingActivity extends BaseSettingActivity{
    /**
     * ScanManager's shared instance, taken once when the activity is constructed.
     */
    private ScanManager mScanManager = ScanManager.getInstance();


    @Override
    public String getSettingName() {
        return getResources().getString(R.string.setting_notification);
    }

    /**
     * The page adds no content of its own beyond the listed items.
     */
    @Override
    public void initContentView() {

    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // Each item uses id -1, the toggle type, no gap, a title and a message resource, an empty
        // string and a boolean; the boolean is true for the first four items and false for
        // battery.
        List<AppEntity.AppSetItem> items = new ArrayList<>();
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_suspicious,
                R.string.notification_open_suspicious_message, "", true));
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_records,
                R.string.notification_open_records_message, "", true));
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_clean,
                R.string.notification_open_clean_message, "", true));
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_memory,
                R.string.notification_open_memory_message, "", true));
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_battery,
                R.string.notification_open_battery_message, "", false));
        return items;
    }

    @Override
    public void setItemAction(LinearLayout layout, AppEntity.AppSetItem item) {
        SwitchCompat cb = (SwitchCompat) layout.findViewById(R.id.cb_action);
        // All items share id -1, so the title resource is the only field that tells them apart. A
        // title that matches no case leaves its switch unbound.
        switch (item.titleRes) {
            // The stored state is applied before the listener is attached, so this first
            // setChecked does not write the same value back to ScanManager.
            case R.string.notification_open_battery:
                cb.setChecked(mScanManager.isFloatWindowEnabled());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mScanManager.setFloatWindow(isChecked);
                    }
                });
                break;
            case R.string.notification_open_clean:
                cb.setChecked(mScanManager.isNotificationEnabled());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mScanManager.setNotification(isChecked);
                    }
                });
                break;
            case R.string.notification_open_memory:
                cb.setChecked(mScanManager.isPopupEnabled());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mScanManager.setPopupEnabled(isChecked);
                    }
                });
                break;
            case R.string.notification_open_records:
                cb.setChecked(mScanManager.isAutoStartEnabled());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mScanManager.setAutoStart(isChecked);
                    }
                });
                break;
            case R.string.notification_open_suspicious:
                cb.setChecked(mScanManager.isUsageTipEnabled());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mScanManager.setUsageTip(isChecked);
                    }
                });
                break;
        }
    }
}
