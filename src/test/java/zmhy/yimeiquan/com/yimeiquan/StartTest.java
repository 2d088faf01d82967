/*
 * Runs WelcomeActivity and checks which activity it starts next. With no saved login it starts
 * LoginActivity. With a saved userIdMD5 that matches the server's first user it starts
 * MainActivity, whose my tab then shows that user's name. An unknown id falls back to login, and
 * so does a stopped server, which also clears the saved id. saveLogin writes the prefs directly,
 * and welcome builds the activity and returns the intent it starts.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zmhy.yimeiquan.com.yimeiquan.view.LoginActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launcher waits 3 s, then opens login or, with a saved login, loads the user and opens main. */
public class StartTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Saves a login the way LoginActivity does. */
    private static void saveLogin(String userIdMD5, String userId) {
        prefs().edit().putString("userIdMD5", userIdMD5).putString("userId", userId)
                .putString("rongToken", "rong-token-" + userId).commit();
    }

    private static Intent welcome() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The next activity is started later, so the test waits for its intent, then checks that
        // the welcome screen is finishing.
        Intent next = waitForStarted(welcome);
        assertTrue(welcome.isFinishing());
        return next;
    }

    @Test
    public void opensLoginWithoutSavedLoginAndMainWithIt() {
        assertEquals(LoginActivity.class.getName(), welcome().getComponent().getClassName());

        // The first server user's user_id is saved as the MD5, so loading that user succeeds.
        String md5 = server.db().getAsJsonArray("users").get(0).getAsJsonObject().get("user_id").getAsString();
        saveLogin(md5, "1");
        Intent next = welcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = open(next);
        main.findViewById(R.id.tv_tab_my).performClick();
        // tv_username exists only once the tab's content is built, so the test waits for the view
        // to appear.
        waitUntil(() -> main.findViewById(R.id.tv_username) != null);
        assertEquals("李医生", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void failedLoadOpensLogin() {
        // a saved id the server does not know: user-info refuses it
        saveLogin("unknown-md5", "9");
        assertEquals(LoginActivity.class.getName(), welcome().getComponent().getClassName());

        // the server is gone: the saved login is forgotten
        saveLogin("unknown-md5", "9");
        server.stop();
        assertEquals(LoginActivity.class.getName(), welcome().getComponent().getClassName());
        // Only this case checks that the saved id was removed.
        assertNull(prefs().getString("userIdMD5", null));
    }
}
