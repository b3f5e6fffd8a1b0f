/*
 * Runs a small fast-charge flow in a dialog with three panels, of which showPanel keeps one
 * visible. Showing the dialog starts on the clean panel and asks SdkInitializer to scan apps; the
 * callback fills the packages list, the count label and the icon row. Tapping the clean button
 * switches to the cleaning panel, stops the listed packages, turns on the charger locker and
 * writes the estimated time. After CLEANING_TIME it moves to the cleaned panel and notifies the
 * card-removal listener. The packages list is shared by the scan callback, the stop call and the
 * adapter.
 */
package com.ixvidex.doctor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.charger.ChargerSdk;
import com.ixvidex.doctor.R;

import java.util.ArrayList;
import java.util.List;

import app.battery.PackageEntry;
import app.battery.SdkInitializer;
import app.card.BatteryInfo;

/**
 * Offers fast charging: lists the apps running in the background; the button stops them, turns
 * the charger locker on, asks the owner to remove its fast-charger card and shows the battery time
 * gained.
 */
public class FastChargerDialog extends Dialog implements View.OnClickListener {

    /**
     * Told when the cleaned panel appears, so the owner can drop its fast-charger card; setting it
     * is optional.
     */
    public interface OnCardRemoveListener {
        void onRemoveCard();
    }

    /**
     * Milliseconds the cleaning panel stays up before the result panel.
     */
    private static final long CLEANING_TIME = 800;
    private OnCardRemoveListener onCardRemoveListener;
    /**
     * Package names from the latest scan. The adapter reads positions from it, and the clean
     * button passes it to stopApps.
     */
    private final List<String> packages = new ArrayList<>();

    public FastChargerDialog(Activity activity) {
        super(activity, R.style.ResultDialog);
        setContentView(R.layout.dialog_fast_charger);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
        findViewById(R.id.btn_clean).setOnClickListener(this);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recyclerView);
        // The icon row scrolls sideways; its adapter is set only once a scan returns.
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setOnCardRemoveListener(OnCardRemoveListener listener) {
        this.onCardRemoveListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Each show starts on the clean panel, so a dialog shown again after cleaning offers the
        // button again.
        showPanel(R.id.ll_clean);
        SdkInitializer.scanApps(new SdkInitializer.ScanCallback() {
            @Override
            public void onScanned(List<PackageEntry> entries) {
                // Cleared first so that a repeated show does not append a second scan's packages
                // to the first. A new adapter is then set rather than notifying the old one.
                packages.clear();
                for (PackageEntry entry : entries) {
                    packages.add(entry.getPackageName());
                }
                ((TextView) findViewById(R.id.tv_app_num)).setText(
                        getContext().getString(R.string.fast_charger_dialog_apps, packages.size()));
                ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(new IconAdapter());
            }
        });
    }

    private void showPanel(int id) {
        // Exactly one of the three panels is visible; an id other than these three hides them all.
        findViewById(R.id.ll_clean).setVisibility(id == R.id.ll_clean ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_cleaning).setVisibility(id == R.id.ll_cleaning ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_cleaned).setVisibility(id == R.id.ll_cleaned ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel area and the clean button have this listener, so any click that is not
        // the clean button closes the dialog.
        if (v.getId() != R.id.btn_clean) {
            dismiss();
            return;
        }
        showPanel(R.id.ll_cleaning);
        // Stops whatever the last scan returned. If the button is tapped before the scan answers,
        // the list may still be empty.
        SdkInitializer.stopApps(getContext(), packages);
        ChargerSdk.setLockerEnabled(true);
        // The first saved entry is multiplied by 60 and added to the second, e.g. [1, 25] gives
        // 85, which estimateTime turns into the shown text.
        List<Integer> saved = SdkInitializer.getSaveTime();
        ((TextView) findViewById(R.id.tv_time)).setText(
                BatteryInfo.getInstance(getContext()).estimateTime(saved.get(0) * 60 + saved.get(1)));
        // The cleaning panel stays a moment before the result.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPanel(R.id.ll_cleaned);
                // With no listener set, the dialog just shows the result.
                if (onCardRemoveListener != null) {
                    onCardRemoveListener.onRemoveCard();
                }
            }
        }, CLEANING_TIME);
    }

    /** The icons of the background apps. */
    private class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous holder is enough because each bind looks the image view up again.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_gridview, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView icon = (ImageView) holder.itemView.findViewById(R.id.iv_image);
            try {
                icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(packages.get(position)));
            } catch (PackageManager.NameNotFoundException e) {
                // A package whose app can no longer be found has no icon, so the default drawable
                // is shown.
                icon.setImageResource(R.drawable.default_trojan_icon);
            }
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }
}
