/*
 * Shows each keyword from ScanManager's search items in a list, and tapping a row starts a web
 * search for that keyword, at most once a second. The ignore and clear buttons call ScanManager on
 * all items and close the screen with result code SEARCH.
 */
package app.result;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.utils.anim.SlideInLeftAnimator;

import java.util.List;

import app.scan.model.SiItem;

/**
 * Shows the search-history keywords held by ScanManager (the twin of BrowsingHistoryActivity).
 * Either button acts on all items, then closes the screen with result SEARCH.
 */
public class SearchActivity extends ToolbarBaseActivity implements View.OnClickListener {

    /** The result code the scan result screen waits for. */
    private final int SEARCH = 44;
    /**
     * Read once in onCreate; the adapter indexes this same list and nothing reloads it while the
     * screen is open.
     */
    private List<SiItem> mItems;
    /**
     * Shared by all rows. It starts at 0, so the first tap always passes.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems = ScanManager.getInstance().getSiItems();
        // Same screen as the browsing history, with the search items in it.
        setContentView(R.layout.activity_browsing_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.search_history));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new SlideInLeftAnimator());
        recyclerView.setAdapter(new SearchAdapter());
        // Only these two views get this listener, so onClick treats any view that is not
        // btn_igonre as the clear button.
        findViewById(R.id.btn_igonre).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_igonre) {
            ScanManager.getInstance().ignoreSiItems();
        } else {
            ScanManager.getInstance().cleanSiItems();
        }
        // The intent carries no extras; the result code alone tells the caller what happened.
        setResult(SEARCH, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            return new Holder(LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_browsing_history, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final String keyword = mItems.get(position).getKeyword();
            holder.icon.setImageResource(R.drawable.search_history_icon);
            // The listener is set again on each bind, so a recycled holder always searches for its
            // current keyword.
            holder.content.setText(keyword);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One search a second, whichever row.
                    if (System.currentTimeMillis() - lastClickTime >= 1000) {
                        // The time is stored before the launch, so even a failed attempt blocks
                        // taps for one second.
                        lastClickTime = System.currentTimeMillis();
                        try {
                            startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, keyword));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView content;

            Holder(View itemView) {
                super(itemView);
                // The views are looked up once per holder, so binding does no further lookups.
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
