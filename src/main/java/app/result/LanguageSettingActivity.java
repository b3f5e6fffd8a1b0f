/*
 * Fills a list from the setting_languages array. A tap stores the tapped entry through
 * SettingsStore2 and refreshes the list. It then applies the language to the application context,
 * has ActivityStack recreate the open screens and posts a new PersistNotification flagged by
 * whether any problems are counted.
 */
package app.result;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvidex.doctor.R;

import app.card.ActivityStack;
import app.card.AppUtils;
import app.card.LanguageAdapter;
import app.card.PersistNotification;
import app.card.SettingsStore2;

/**
 * The language list ("AUTO" first); a tap stores the language, moves the check to it and shows the open screens and the notification bar in it.
 */
public class LanguageSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_language);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        final String[] languages = getResources().getStringArray(R.array.setting_languages);
        final LanguageAdapter adapter = new LanguageAdapter(this, languages);
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored value is the raw array entry, so the array's order and spelling
                // decide what is saved.
                SettingsStore2.getInstance().setAppLanguage(LanguageSettingActivity.this, languages[position]);
                adapter.notifyDataSetChanged();
                AppUtils.applyLanguage(getApplicationContext());
                // Recreation follows applyLanguage, so the screens rebuilt here are built after
                // the new language is applied.
                ActivityStack.getInstance().recreateAll();
                // A new notification is shown once the language is applied; its flag is true when
                // the stored problem count is above 0.
                new PersistNotification(SettingsStore2.getInstance().getProblemNums() > 0).show(getApplicationContext());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home arrow included, closes the screen before the default handling
        // runs.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
