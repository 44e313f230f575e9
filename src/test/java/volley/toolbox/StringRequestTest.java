/*
 * Sends a GET StringRequest through RequestManager.addRequest to the server an AppRun starts. It
 * then waits until the success or error listener fills answer, and checks that the body carries a
 * status of 0.
 */
package volley.toolbox;

import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.mirero.smilewall.AppRun;
import com.mirero.smilewall.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's string request: sent on the app's queue, its answer handed to the listener. */
@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {

    @Test
    public void aGetWithoutParametersIsAnswered() throws Exception {
        // try-with-resources closes the run, and with it its server, even when an assertion fails.
        try (AppRun run = new AppRun()) {
            String[] answer = new String[1];
            RequestManager.addRequest(new StringRequest(Request.Method.GET, run.server.url() + "/app/oauth/appsecret",
                    response -> answer[0] = response, error -> answer[0] = "error " + error), null);
            run.waitFor(() -> answer[0] != null);
            // The answer itself is the failure message, so an error text shows up in a failed run.
            assertTrue(answer[0], answer[0].contains("\"status\":0"));
        }
    }
}
