/*
 * Builds the about screen. After the layout loads, initToolbar sets the title and back icon.
 * initView fills in the version name, shows the update tip icon only when UpdateChecker reports an
 * update, and makes this activity the click listener for the terms, privacy and version views.
 * onClick sends terms and privacy to WebActivity with a local asset URL and a title as extras,
 * while the version row either opens the market page for this app or shows a toast.
 */
package app.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import app.card.MarketLauncher;
import app.card.UpdateChecker;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mTips;
    private TextView mTerms;
    private TextView mPolicy;
    private TextView mVersionCode;
    private RelativeLayout mVersion;


    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initView, since both look up views in it
        // by id.
        setContentView(R.layout.activity_about_setting);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about_setting);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initView(){
        mTerms = (TextView) this.findViewById(R.id.tv_terms);
        mPolicy = (TextView) this.findViewById(R.id.tv_policy);
        mVersion = (RelativeLayout) this.findViewById(R.id.layout_item);
        mVersionCode = (TextView) this.findViewById(R.id.content_detail);
        mTips = (ImageView) this.findViewById(R.id.iv_tips);
        // getPackageInfo throws when the package name is not found; the exception is printed and
        // the version text stays as the layout sets it.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mVersionCode.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (UpdateChecker.getInstance(this).hasUpdate() ) {
            mTips.setVisibility(View.VISIBLE);
        } else {
            mTips.setVisibility(View.GONE);
        }
        mTerms.setOnClickListener(this);
        mPolicy.setOnClickListener(this);
        mVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched by a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.tv_terms:
                Intent termsIntent = new Intent(AboutActivity.this,WebActivity.class);
                termsIntent.putExtra("url","file:///android_asset/terms.html");
                termsIntent.putExtra("title",this.getResources().getString(R.string.about_terms));
                startActivity(termsIntent);
                break;
            case R.id.tv_policy:
                Intent policyIntent = new Intent(AboutActivity.this,WebActivity.class);
                policyIntent.putExtra("url","file:///android_asset/privacy.html");
                policyIntent.putExtra("title",this.getResources().getString(R.string.about_privacy));
                startActivity(policyIntent);
                break;
            case R.id.layout_item:
                // UpdateChecker is asked again rather than reusing the answer from initView, so
                // the choice follows the checker's answer at click time.
                if (UpdateChecker.getInstance(this).hasUpdate()) {
                    MarketLauncher.openMarket(this, MyApp.getInstance().getPackageName());
                } else {
                    Toast toast = Toast.makeText(this, this.getResources().getString(R.string.upgrade_no_update), Toast.LENGTH_LONG);
                    // Bottom gravity with a y offset of 30 lifts the toast 30 pixels above the
                    // bottom edge.
                    toast.setGravity(Gravity.BOTTOM, 0, 30);
                    toast.show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home-up arrow included, closes the screen; the superclass still
        // receives the item afterwards.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
