/*
 * Reports zero items, so RecyclerView never asks it to create or bind a view holder, and the null
 * from onCreateViewHolder is never returned to it.
 */
package app.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PlaceholderResultAdapter extends RecyclerView.Adapter  {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        private ImageView appIcon;

        public ResultViewHolder(View itemView) {
            super(itemView);

        }
    }
}
