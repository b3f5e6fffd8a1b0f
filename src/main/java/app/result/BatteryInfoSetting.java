/*
 * Settings page with a single toggle row that shows and changes whether ChargerSdk's locker is on.
 * The switch starts from ChargerSdk.isLockerEnabled, and each flip writes the new state back
 * through setLockerEnabled.
 */
package app.result;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;
import com.google.android.gms.charger.ChargerSdk;

import java.util.ArrayList;
import java.util.List;

public class BatteryInfoSetting  extends BaseSettingActivity {


    @Override
    public String getSettingName() {
        return getResources().getString(R.string.navigation_battery_info);
    }

    /**
     * Left empty because every row comes from getSetItem.
     */
    @Override
    public void initContentView() {

    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        List<AppEntity.AppSetItem> itemlist = new ArrayList<AppEntity.AppSetItem>();
        // The row carries navigation_battery_info as its title resource, which setItemAction
        // matches to recognise it.
        AppEntity.AppSetItem item = AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.navigation_battery_info, -1, "", false);
        itemlist.add(item);
        return itemlist;
    }

    @Override
    public void setItemAction(LinearLayout layoutitem, final AppEntity.AppSetItem item) {
        SwitchCompat cb = (SwitchCompat) layoutitem.findViewById(R.id.cb_action);
        // Rows are told apart by their title resource id; a row with any other title gets no
        // action.
        switch (item.titleRes) {
            case R.string.navigation_battery_info:{
                boolean checked = ChargerSdk.isLockerEnabled();
                // The checked state is set before the listener is attached, so loading the current
                // value does not write it back.
                cb.setChecked(checked);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        ChargerSdk.setLockerEnabled(isChecked);
                    }
                });
            }break;

        }
    }
}
