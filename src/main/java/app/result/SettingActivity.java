/*
 * Builds the settings hub as a list of rows for its base class and wires each row. The real-time
 * protection row gets a switch bound to SettingsStore2, and every other row opens its own page
 * when tapped. getSetItem supplies the rows in display order, and setItemAction then matches each
 * row by its title resource, so both methods must use the same title resources.
 */
package app.result;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import app.card.SettingsStore2;

/**
 * The settings hub: the real-time protection switch and a row that opens each settings page.
 */
public class SettingActivity extends BaseSettingActivity {

    @Override
    public String getSettingName() {
        return getResources().getString(R.string.setting_title);
    }

    @Override
    public void initContentView() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The language row shows the choice made on its page.
        refreshView();
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // Six rows in display order; only the first is a TOGGLE, and the rest are MORE rows that
        // lead to another page.
        List<AppEntity.AppSetItem> items = new ArrayList<>();
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.setting_real_time_protection,
                R.string.setting_real_time_protection_message, "", true));
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string.setting_notification,
                R.string.setting_notification_message, "", true));
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string.setting_privacy,
                R.string.setting_privacy_message, "", true));
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string.navigation_battery_info,
                R.string.setting_fast_charger_message, "", true));
        // The language row has no message resource (-1). Instead it carries the current app
        // language as its text, read each time the list is built.
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string.setting_language,
                -1, SettingsStore2.getInstance().getAppLanguage(this), true));
        items.add(AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE, R.string.about_setting,
                -1, "", false));
        return items;
    }

    @Override
    public void setItemAction(LinearLayout layout, AppEntity.AppSetItem item) {
        // Final so the click listener below can capture it; every branch that does not return
        // assigns it.
        final Class<?> page;
        // Rows are told apart by title resource. Any title not matched here, such as the about
        // row, falls to the default and opens AboutActivity.
        switch (item.titleRes) {
            case R.string.setting_real_time_protection:
                SwitchCompat cb = (SwitchCompat) layout.findViewById(R.id.cb_action);
                // The stored state is set before the listener is attached, so this initial
                // setChecked cannot write the value back to the store.
                cb.setChecked(SettingsStore2.getInstance().isRealTimeProtection());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SettingsStore2.getInstance().setRealTimeProtection(isChecked);
                    }
                });
                // Returns early: the toggle row's layout gets no click listener, and only the
                // switch reacts.
                return;
            case R.string.setting_notification:
                page = NotificationSettingActivity.class;
                break;
            case R.string.setting_privacy:
                page = PrivacySettingActivity.class;
                break;
            case R.string.navigation_battery_info:
                page = BatteryInfoSetting.class;
                break;
            case R.string.setting_language:
                page = LanguageSettingActivity.class;
                break;
            default:
                page = AboutActivity.class;
                break;
        }
        // The click goes on the whole row layout, not on a child view.
        layout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, page));
            }
        });
    }
}
