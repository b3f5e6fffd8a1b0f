/*
 * Drives the feedback screen against a stub server. First the server is started and at once
 * stopped, so a submit toasts the failure and the screen stays open. Then, with a live server, an
 * empty description and a malformed email are each refused with their own toast, and a valid
 * submit finishes the screen. The server's feedback log then holds exactly one line. Every submit
 * goes through the same fill-and-click helper.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void feedbackIsCheckedThenPosted() throws Exception {
        final FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        File data = tmp.newFolder();
        // Starting and stopping the server on the same folder leaves nothing answering, so the
        // first submit below must take its failure path.
        TestEnv.startServer(page, data).stop();

        // the server is down: the error is told and the screen stays
        submit(page, "It crashes", "me@example.com");
        // The failure toast arrives after the click returns, so it is polled for rather than read
        // at once.
        assertTrue(TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.getString(R.string.lbl_feedback_failure).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertFalse(page.isFinishing());

        StubServer server = TestEnv.startServer(page, data);
        try {
            submit(page, "", "me@example.com");
            // The validation toasts are read straight after the click, without waiting, which
            // shows these checks run before any send.
            assertEquals(page.getString(R.string.lbl_feedback_no_empty), ShadowToast.getTextOfLatestToast());
            submit(page, "It crashes", "not-an-address");
            assertEquals(page.getString(R.string.lbl_feedback_not_email), ShadowToast.getTextOfLatestToast());
            submit(page, "It crashes", "me@example.com");
            assertTrue(TestEnv.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return page.isFinishing();
                }
            }));
            assertEquals(page.getString(R.string.lbl_feedback_success), ShadowToast.getTextOfLatestToast());
            // One log line proves that neither rejected submit nor the attempt while the server
            // was down reached the server.
            List<String> log = Files.readAllLines(new File(data, "feedback.log").toPath());
            assertEquals(1, log.size());
            assertTrue(log.get(0), log.get(0).contains("It crashes") && log.get(0).contains("me@example.com"));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running.
            server.stop();
        }
    }

    private static void submit(FeedbackActivity page, String desc, String email) {
        ((EditText) page.findViewById(R.id.feedback_desc)).setText(desc);
        ((EditText) page.findViewById(R.id.feedback_email)).setText(email);
        page.findViewById(R.id.feedback_submit).performClick();
    }
}
