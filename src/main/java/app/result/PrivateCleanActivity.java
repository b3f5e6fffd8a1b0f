package app.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import app.scan.model.CardItem;

/**
 * Private clean: shows the clipboard text, the browser history and the search history that
 * ScanManager finds, cleans them and shows the result screen with the number of items cleaned.
 */
public class PrivateCleanActivity extends ToolbarBaseActivity implements View.OnClickListener {

    private ScanManager mManager;
    private String mClipText;
    private int mHistoryCount;
    private int mSearchCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_clean);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.private_clean_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.btn_private_clean).setOnClickListener(this);

        mManager = ScanManager.getInstance();
        mClipText = mManager.readClipboard();
        mHistoryCount = mManager.refreshCardItems();
        mSearchCount = mManager.refreshSiItems();

        findViewById(R.id.ll_clipboard).setVisibility(TextUtils.isEmpty(mClipText) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_clipboard_text)).setText(mClipText);

        findViewById(R.id.ll_history).setVisibility(mHistoryCount == 0 ? View.GONE : View.VISIBLE);
        LinearLayout urls = (LinearLayout) findViewById(R.id.history_list);
        for (CardItem item : mManager.getCardItems()) {
            TextView url = (TextView) getLayoutInflater().inflate(R.layout.private_clean_url, urls, false);
            url.setText(item.getUrl());
            urls.addView(url);
        }

        findViewById(R.id.ll_search).setVisibility(mSearchCount == 0 ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_search_count)).setText(getString(R.string.private_search_count, mSearchCount));

        int total = mManager.getClipboardCount() + mHistoryCount + mSearchCount;
        ((TextView) findViewById(R.id.tv_private_count)).setText(getString(R.string.private_found_count, total));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_private_clean) {
            clean();
        }
    }

    /** Clears the clipboard and both histories, then opens the result screen. */
    private void clean() {
        int count = mManager.getClipboardCount() + mHistoryCount + mSearchCount;
        if (mManager.hasClipboardText()) {
            mManager.clearClipboard();
        }
        if (mHistoryCount > 0) {
            mManager.cleanCardItems();
        }
        if (mSearchCount > 0) {
            mManager.cleanSiItems();
        }
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);
        intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PRIVACY_CLEAN);
        intent.putExtra(Constant.PrefKeys.CleanCountKeys.keyCleanCount, count);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finishGoback();
        return true;
    }

    @Override
    public void onBackPressed() {
        finishGoback();
    }
}
