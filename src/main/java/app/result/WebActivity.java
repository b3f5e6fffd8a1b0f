/*
 * Sets up a toolbar titled from the "title" extra and loads the "url" extra into the WebView; any
 * toolbar item, the up arrow included, closes the screen.
 */
package app.result;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ixvidex.doctor.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        // Needs the setSupportActionBar call above to have run first, so that the action bar is
        // the toolbar.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on any item, not only home.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
