/*
 * Checks the About screen. It shows version "1.0". Its terms row opens WebActivity with the
 * terms.html asset and the about_terms title, and the test reads that asset to check it is HTML.
 * The update row shows the no-update toast.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void termsRowOpensTheShippedPage() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is read straight from the content_detail view.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.content_detail)).getText().toString());

        about.findViewById(R.id.tv_terms).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Builds WebActivity from the very intent the terms row started, so the URL and title come
        // from its extras.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/terms.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(about.getString(R.string.about_terms), web.getSupportActionBar().getTitle().toString());
        InputStream asset = web.getAssets().open("terms.html");
        // The "\\A" delimiter makes the Scanner return the whole asset as one token.
        assertTrue(new Scanner(asset, "UTF-8").useDelimiter("\\A").next().contains("<html"));

        about.findViewById(R.id.layout_item).performClick();
        // The update row gives the no-update toast text.
        assertEquals(about.getString(R.string.upgrade_no_update), ShadowToast.getTextOfLatestToast());
    }
}
