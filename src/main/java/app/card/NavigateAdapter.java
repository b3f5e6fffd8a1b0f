/*
 * Fills drawer list rows from a list of navigation items, reusing recycled row views. Each row
 * shows the item's icon and title resources, a badge visible only when the item is enabled, and
 * half opacity when it is dimmed. setItems swaps in the whole list and asks the list to redraw.
 */
package app.card;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.UIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer rows: icon and title; a dimmed row is drawn faded, an enabled one gets a badge.
 */
public class NavigateAdapter extends BaseAdapter {
    private final Activity activity;
    private List<UIBean.NavigateItem> items = new ArrayList<>();

    public NavigateAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list is kept as given rather than copied, so later changes to it show on the next
     * redraw.
     */
    public void setItems(List<UIBean.NavigateItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Falls back to the parent's context when no activity was given.
            row = LayoutInflater.from(activity != null ? activity : parent.getContext())
                    .inflate(R.layout.item_navigate, parent, false);
        }
        UIBean.NavigateItem item = items.get(position);
        ((ImageView) row.findViewById(R.id.nav_icon)).setImageResource(item.getDescRes());
        ((TextView) row.findViewById(R.id.nav_title)).setText(item.getTitleRes());
        row.findViewById(R.id.nav_badge).setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
        // Alpha is set on every bind because a recycled row may still carry another item's fade.
        row.setAlpha(item.isDimmed() ? 0.5f : 1f);
        return row;
    }
}
