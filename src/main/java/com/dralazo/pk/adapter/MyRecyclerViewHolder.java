/*
 * Recycler view holder whose public text view field the constructor never assigns, so it stays
 * null until set.
 */
package com.dralazo.pk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class MyRecyclerViewHolder extends RecyclerView.ViewHolder{
    public TextView mTextView;

    public MyRecyclerViewHolder(View itemView) {
        super(itemView);
    }

}
