/*
 * Shows the navigation menu as a list of fixed entries and forwards the tapped entry's type to a
 * listener. The update entry carries a flag built from UpdateChecker and SettingsStore2: it is set
 * only when an update is reported and its latest version differs from the stored version. onCreate
 * computes the flag, onViewCreated builds the list and binds the adapter, and refresh redoes both,
 * so refresh must not run before the view exists.
 */
package app.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.UIBean;

import java.util.ArrayList;
import java.util.List;

import app.card.BaseLazyFragment;
import app.card.NavigateAdapter;
import app.card.NavigateClickListener;
import app.card.SettingsStore2;
import app.card.UpdateChecker;

public class NavigationFragment extends BaseLazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String TAG = "NavigationFragment";

    private ListView listView;
    /**
     * The same list is handed to the adapter; refresh replaces it with a new one.
     */
    private List<UIBean.NavigateItem> items;
    private NavigateAdapter itemAdapter;
    private Activity activity;
    /**
     * Package-private and null until setNavigationListener is called; taps made before then are
     * ignored.
     */
    NavigateClickListener listener;
    private boolean updateAvailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is detached, activity stays null and is passed on as null.
        if (getActivity() != null) {
            activity = getActivity();
        }

        itemAdapter = new NavigateAdapter(activity);
        updateAvailable = UpdateChecker.getInstance(activity).hasUpdate();
        if (updateAvailable) {
            long storedVersion = SettingsStore2.getInstance().getAppNeedUpdateVersion();
            int latestVersion = UpdateChecker.getInstance(activity).getLatestVersion();

            // latestVersion is widened to long for the comparison; with stored 12 and latest 12
            // the flag clears, and with stored 11 and latest 12 it stays set.
            if (storedVersion == latestVersion) {
                updateAvailable = false;
            } else {
                updateAvailable = true;
            }
        }
    }

    /**
     * Uses items and listView, so onViewCreated must have run; the flag logic repeats onCreate's.
     */
    public void refresh() {
        updateAvailable = UpdateChecker.getInstance(activity).hasUpdate();
        if (updateAvailable) {
            long storedVersion = SettingsStore2.getInstance().getAppNeedUpdateVersion();
            int latestVersion = UpdateChecker.getInstance(activity).getLatestVersion();

            if (storedVersion == latestVersion) {
                updateAvailable = false;
            } else {
                updateAvailable = true;
            }
        }

        // Empties the old list, which the adapter still holds, before a fresh list replaces it.
        items.clear();
        items = buildItems();
        itemAdapter.setItems(items);
        listView.setAdapter(itemAdapter);
    }

    public void setNavigationListener(NavigateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_navigation, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain a ListView with id list, and taps on its rows come back to
        // onItemClick.
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        items = buildItems();
        itemAdapter.setItems(items);
        listView.setAdapter(itemAdapter);
    }

    /**
     * Builds nine entries in menu order; only the Update entry receives updateAvailable, so the
     * flag must be computed first.
     */
    private List<UIBean.NavigateItem> buildItems() {

        List<UIBean.NavigateItem> items = new ArrayList<>();
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Booster, R.string.menu_text_booster, R.drawable.ic_booster));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Batter, R.string.menu_text_battery, R.drawable.ic_battery));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.PhoneBooster, R.string.menu_text_phoneboost, R.drawable.ic_phone_boost));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.CPUCOOL, R.string.menu_text_cpu, R.drawable.nav_cool));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.SdScan, R.string.menu_text_scan, R.drawable.ic_scan, true));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Setting, R.string.menu_text_setting, R.drawable.ic_setting));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.FeedBack, R.string.menu_text_feedback, R.drawable.ic_feedback));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Share, R.string.menu_text_share, R.drawable.ic_share));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Update, updateAvailable, R.string.menu_text_update, R.drawable.ic_about));
        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter returns NavigateItem objects at each position.
        UIBean.NavigateItem item = (UIBean.NavigateItem) itemAdapter.getItem(position);
        if (listener != null) {
            listener.onclick(item.getType());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
