/*
 * Shows the fast charger layout and looks up its clean, cleaning and cleaned panels, the cancel
 * area, the clean button, the app count and time labels, the list and the finish icon. onClick
 * switches on the clicked view's id and names only btn_clean.
 */
package app.result;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;

public class FastChargerActivity extends ToolbarBaseActivity implements View.OnClickListener {
    private Context mContext = null;
    /**
     * Created on the thread that constructs the activity, so posted work runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private LinearLayout mViewClean, mViewCleaning, mViewCleaned;
    private RelativeLayout mCancel;
    private Button mToClean;
    private TextView mAppNum, mTime;
    private RecyclerView mRecycler;
    private ImageView mOkIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fast_charger);
        // Must follow setContentView, since findViewById searches only the inflated layout.
        initView();
    }

    private void initView() {
        mViewClean = (LinearLayout) findViewById(R.id.ll_clean);
        mViewCleaning = (LinearLayout) findViewById(R.id.ll_cleaning);
        mViewCleaned = (LinearLayout) findViewById(R.id.ll_cleaned);
        mCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        mToClean = (Button) findViewById(R.id.btn_clean);
        mAppNum = (TextView) findViewById(R.id.tv_app_num);
        mRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        mOkIcon = (ImageView) findViewById(R.id.iv_finished);
        mTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean:
                break;
        }
    }
}
