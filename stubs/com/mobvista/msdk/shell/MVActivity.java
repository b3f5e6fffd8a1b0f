// Stand-in for the MobVista SDK: the app wall screen; shows a plain text naming the wall unit.
package com.mobvista.msdk.shell;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MVActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("App wall (ads) - unit " + getIntent().getStringExtra("unit_id"));
        setContentView(text);
    }
}
