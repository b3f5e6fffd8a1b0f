/*
 * Runs the app's launcher screen and records what it shows rather than asserting on it. The
 * launcher activity is resolved from the package manager and built through its full lifecycle. The
 * paused main looper then gets two simulated seconds, after which each visible text is printed and
 * the decor view is rendered to a PNG. printTexts walks the view tree depth first and skips hidden
 * subtrees.
 */
package com.ixvidex.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start: opens the activity the manifest names as MAIN/LAUNCHER, through the real MyApp, lets
 * the main looper run, prints the texts the screen shows and saves its picture to
 * target/launch.png. Run with {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A missing launcher entry fails with a clear message instead of a null pointer on the
        // next line.
        if (launch == null) {
            throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // In PAUSED looper mode, posted work waits until the looper is idled, so delayed UI steps
        // due within two seconds run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        printTexts(decor);

        // createBitmap throws if the decor has zero width or height, so the activity must already
        // have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File png = new File("target", "launch.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /**
     * Every text on a shown view, in layout order.
     */
    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so returning here skips all of its children too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank and whitespace-only texts are skipped, and printed texts are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
