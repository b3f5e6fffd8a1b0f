/*
 * Screen that lists the URLs of the CardItems held by ScanManager and opens a tapped URL in
 * whichever app handles ACTION_VIEW. Two buttons either ignore or clean those items through
 * ScanManager. Either button then sets result code BROWSING and closes the screen, while the
 * toolbar's home button only closes it.
 */
package app.result;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.utils.anim.SlideInLeftAnimator;

import java.util.ArrayList;
import java.util.List;

import app.scan.model.CardItem;

public class BrowsingHistoryActivity extends ToolbarBaseActivity implements View.OnClickListener{

    private BrowsingHistoryAdapter mAdapter;
    /**
     * initData replaces this with the list ScanManager returns, so the adapter reads that list
     * directly.
     */
    private List<CardItem> historyItems = new ArrayList<CardItem>();
    private RecyclerView mRecyclerView;
    /**
     * Result code 0x21, which is 33, sent back by onClick.
     */
    private final int BROWSING = 0x21;
    private Button mIgnore ;
    private Button mClear;
    private ScanManager mManager;
    /**
     * Time of the last accepted row tap. It is shared by all rows, so taps on any rows less than a
     * second apart open only one page.
     */
    private long lastClickTime;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // Loads the items before the views are built, so the adapter already has its data when
            // it is attached.
            initData();
        setContentView(R.layout.activity_browsing_history);
        initHeadView();
        initView();
        initListener();
    }



    private void initData() {
        mManager = ScanManager.getInstance();
        historyItems = mManager.getCardItems();
    }

    private void initHeadView(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.browsing_history));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

    }

    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        mAdapter = new BrowsingHistoryAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mIgnore = (Button) findViewById(R.id.btn_igonre);
        mClear = (Button) findViewById(R.id.btn_clear);

    }

    private void initListener(){
        mIgnore.setOnClickListener(this);
        mClear.setOnClickListener(this);
    }


    public class BrowsingHistoryAdapter extends RecyclerView.Adapter <BrowsingHistoryAdapter.HistoryViewHolder>{


        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(BrowsingHistoryActivity.this).inflate(R.layout.item_browsing_history,parent,false);
            return new HistoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // The click listener captures this value, so a tap opens the same URL the row shows.
            final String url =  historyItems.get(position).getUrl();
            holder.mIcon.setImageResource(R.drawable.browsing_history_icon);
            holder.mHistoryContent.setText(url);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: taps at t, t+600 ms and t+1200 ms open a page on the first and
                    // third taps only, since 1200 - 0 ≥ 1000 but 600 < 1000.
                    if (System.currentTimeMillis() - lastClickTime >= 1000) {//防抖动
                        lastClickTime = System.currentTimeMillis();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Uri.parse does not validate the string. A URL that no app handles throws
                        // ActivityNotFoundException, which is caught and printed.
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return historyItems.size();
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder{
            ImageView mIcon;
            TextView mHistoryContent;
            public HistoryViewHolder(View itemView) {
                super(itemView);
                mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                // This text view id comes from com.common.lib's R, so the row layout must carry
                // that id.
                mHistoryContent = (TextView) itemView.findViewById(com.common.lib.R.id.tv_content);
            }
        }
    }


    //监听
    @Override
    public void onClick(View view) {
        // Either button changes ScanManager's items, then falls through to setResult and finish;
        // any other id only does the latter.
        switch (view.getId()){
            case R.id.btn_igonre:
                ScanManager.getInstance().ignoreCardItems();
                break;
            case R.id.btn_clear:
                ScanManager.getInstance().cleanCardItems();
                break;
        }
        setResult(BROWSING,new Intent());
        finish();
    }

    //返回操作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

}
