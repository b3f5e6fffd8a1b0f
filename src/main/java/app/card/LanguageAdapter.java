/*
 * List adapter that shows one row per language name and marks the currently selected language with
 * a check icon. Rows reuse their views through a ViewHolder stored as the row's tag.
 */
package app.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;

public class LanguageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Row order matters: index 0 is the row checked when the saved language is AUTO.
     */
    private String[] items;

    public LanguageAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only for
        // newly inflated rows.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_language, null);
            holder.titleView = (TextView) view.findViewById(R.id.tvLanguage);
            holder.iconView = (ImageView) view.findViewById(R.id.ivLanguage);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String item = items[i];
        holder.titleView.setText(item);
        // Read from settings for every row, so a changed selection shows on the next redraw.
        String selectedLanguage = SettingsStore2.getInstance().getAppLanguage(context);
        // With AUTO saved, row 0 is checked whatever its text; otherwise a row is checked only
        // when its text equals the saved value exactly.
        if ("AUTO".equals(selectedLanguage) && i == 0) {
            holder.iconView.setImageResource(R.drawable.language_green_check);
        } else if (selectedLanguage.equals(item)) {
            holder.iconView.setImageResource(R.drawable.language_green_check);
        } else {
            // Recycled rows must be reset, or a check from an earlier item would stay visible.
            holder.iconView.setImageResource(R.color.transparent);
        }
        return view;
    }

    public final class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
    }
}
