/*
 * Supplies the rows of the privacy settings screen and ties each row's checkbox to a scan flag in
 * SettingsStore2. getSetItem builds three toggle rows, for web history, search history and
 * clipboard residue, each identified by its title string id. setItemAction then receives each
 * row's layout and data and matches on titleRes to choose which flag the checkbox reads and
 * writes. The screen name comes from the setting_privacy string.
 */
package app.result;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import app.card.SettingsStore2;

public class PrivacySettingFragment extends BaseSettingFragment {

    private SettingsStore2 mPreferenceManager;

    /**
     * Takes the SettingsStore2 singleton once; every checkbox handler below reads and writes
     * through this reference.
     */
    public PrivacySettingFragment() {
        mPreferenceManager = SettingsStore2.getInstance();
    }

    @Override
    public String getSettingName() {
        return getResources().getString(R.string.setting_privacy);
    }

    @Override
    public void initContentView() {

    }

    /**
     * List order sets row order, and each item's titleRes is the key setItemAction switches on, so
     * a new row needs a matching case there.
     */
    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        List<AppEntity.AppSetItem> viewData = new ArrayList<>();
        AppEntity.AppSetItem setItemWeb = AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_web_history,R.string.privacy_web_history_message, "",true);
        viewData.add(setItemWeb);
        AppEntity.AppSetItem setItemSearch = AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_search_history,R.string.privacy_search_history_message,"",true);
        viewData.add(setItemSearch);
        AppEntity.AppSetItem setItemClipboard = AppEntity.AppSetItem.create(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_clipboard_residue,R.string.privacy_clipboard_residue_message, "",false);
        viewData.add(setItemClipboard);

        return viewData;
    }

    @Override
    public void setItemAction(LinearLayout item, AppEntity.AppSetItem itemData) {
        // The stored value is applied with setChecked before the listener is attached, so loading
        // it does not write it straight back into the store. A titleRes with no case leaves the
        // checkbox unbound.
        CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_action);
        switch (itemData.titleRes) {
            case R.string.privacy_web_history: {
                checkBox.setChecked(mPreferenceManager.isBrowsingNeedScan());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked) {
                        mPreferenceManager.setBrowsingNeedScan(isChecked);
                    }
                });
            }
            break;
            case R.string.privacy_search_history: {
                checkBox.setChecked(mPreferenceManager.isSearchNeedScan());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked) {
                        mPreferenceManager.setSearchNeedScan(isChecked);
                    }
                });
            }
            break;
            case R.string.privacy_clipboard_residue : {
                checkBox.setChecked(mPreferenceManager.isClipboardNeedScan());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked) {
                        mPreferenceManager.setClipboardNeedScan(isChecked);
                    }
                });
            }
            break;
        }

    }
}
