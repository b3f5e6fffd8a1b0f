/*
 * RecyclerView adapter that shows one app icon per package name in the list it is given. Each icon
 * is loaded through AppIconLoader when its row is bound.
 */
package app.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvidex.doctor.R;

import java.util.ArrayList;
import java.util.List;

import app.card.AppIconLoader;

public class BatteryScanAdapter extends RecyclerView.Adapter{
    /**
     * The constructor replaces this with the caller's own list, so later changes to that list
     * appear only after the adapter is notified.
     */
    private List<String>dataList = new ArrayList<String>();
    private Context context = null;
    private final LayoutInflater mInflater;
    /**
     * Holds the most recently inflated row. Each holder keeps its own view, so binding does not
     * read this field.
     */
    private View itemView;

    public BatteryScanAdapter(Context context, List<String> dataList){
        this.dataList = dataList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = mInflater.inflate(R.layout.item_battery_scan, parent, false);
        return new BatteryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates BatteryViewHolder, so holders it made always pass this
        // check. The icon is loaded again on every bind.
        if (holder instanceof BatteryViewHolder){
            String pkgName = dataList.get(position);
            ((BatteryViewHolder) holder).appIcon.setImageDrawable(AppIconLoader.loadIcon(context,pkgName));

        }

    }

    public class BatteryViewHolder extends RecyclerView.ViewHolder{
        private ImageView appIcon;

        public BatteryViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView)itemView.findViewById(R.id.item_battery_img);
        }
    }
}
