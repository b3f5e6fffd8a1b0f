/*
 * A RecyclerView adapter that lists app items, each shown with its icon, its name and a check
 * image that follows the item's enabled flag. Items are appended through addAppItems, and each
 * bound row gets click listeners that flip the enabled flag on that same item object and redraw
 * the check. The list is shared, so a toggle stays after the row is rebound. One blank row follows
 * the real items.
 */
package app.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import app.card.AppInfo2;

public class CoolingAppAdapter extends RecyclerView.Adapter<CoolingAppAdapter.CoolingAppViewHolder> {
    private Context mContext;
    /**
     * Stays null until the first addAppItems call; getItemCount returns 0 while it is null, so
     * onBindViewHolder never reads it before then.
     */
    private List<AppEntity.IconItem> mUsingCpuProcesses;

    public CoolingAppAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends to any items already held and creates the list on the first call; a null argument
     * makes ArrayList.addAll throw.
     */
    public void addAppItems(List<AppEntity.IconItem> items) {
        if (mUsingCpuProcesses == null) {
            mUsingCpuProcesses = new ArrayList<>();
        }
        mUsingCpuProcesses.addAll(items);
    }

    @Override
    public CoolingAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false uses the parent's layout params without attaching the view,
        // because RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.cooling_app_item, parent, false);
        return new CoolingAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CoolingAppViewHolder holder, int position) {

        // Matches only the extra trailing row: with 3 items getItemCount is 4, and position 3
        // hides every view.
        if(position>=mUsingCpuProcesses.size())
        {
            holder.appIcon.setVisibility(View.INVISIBLE);
            holder.appName.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            // Clears any listener left from the holder's last use, so tapping the blank row cannot
            // toggle an earlier item.
            holder.itemView.setOnClickListener(null);
        }
        else
        {
            // Views are made visible again because a holder last used for the blank row can be
            // recycled for a real item.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.appIcon.setVisibility(View.VISIBLE);
            holder.appName.setVisibility(View.VISIBLE);

            // The listeners below capture this item and this holder, so each toggle writes into
            // the shared list entry.
            final AppEntity.IconItem item = mUsingCpuProcesses.get(position);
            AppInfo2 info = item.info;
            holder.appIcon.setImageDrawable(item.icon);
            holder.appName.setText(info.getName());
            if(item.enabled)
                holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
            else
                holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
            // The check, name, icon and whole-row listeners all run the same toggle and redraw, so
            // a tap on any of them flips the flag.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.enabled = !item.enabled;
                    if(item.enabled)
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    else
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                }
            });
            holder.appName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.enabled = !item.enabled;
                    if(item.enabled)
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    else
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                }
            });

            holder.appIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.enabled = !item.enabled;
                    if(item.enabled)
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    else
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.enabled = !item.enabled;
                    if(item.enabled)
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    else
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                }
            });


        }

    }

    // One extra row is added at the end and shown blank.
    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the blank one.
        return mUsingCpuProcesses == null ? 0 : mUsingCpuProcesses.size() + 1;
    }

    /**
     * Looks up the three child views once when the holder is created, so binding does not search
     * the view tree again.
     */
    public static class CoolingAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public ImageView checkBox;

        public CoolingAppViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.cooling_app_icon);
            appName = (TextView) itemView.findViewById(R.id.cooling_app_name);
            checkBox = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }
}
