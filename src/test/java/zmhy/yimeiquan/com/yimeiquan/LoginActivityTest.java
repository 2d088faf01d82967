/*
 * Drives the login screen under Robolectric, built with or without a type extra. Each test fills
 * phone and password and taps login, then checks which screen starts, whether the login finishes
 * and what ends up in the "user" shared preferences. A successful login compares the stored
 * userIdMD5 with the user_id of the first entry in the test server's users table, so that entry
 * has to be the DOCTOR account.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zmhy.yimeiquan.com.yimeiquan.view.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login form, what it saves and where it goes. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Reads the same "user" preferences file that the assertions check after a login.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static Activity login(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // Zero puts no extra at all, so that case tests an intent without a type key rather than
        // one holding 0.
        if (type != 0) intent.putExtra("type", type);
        // setup() runs create, start and resume, so the form's views exist before submit looks
        // them up.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void submit(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        // The fields are filled before the click, so the login handler finds the typed values when
        // it runs.
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void rightPasswordSavesLoginAndOpensMainOrReturns() {
        Activity login = login(0);
        submit(login, DOCTOR, "123456");
        // With no type extra, a good login starts MainActivity and finishes the login screen.
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        String md5 = server.db().getAsJsonArray("users").get(0).getAsJsonObject().get("user_id").getAsString();
        assertEquals(md5, prefs().getString("userIdMD5", null));
        assertEquals("1", prefs().getString("userId", null));
        assertEquals("rong-token-1", prefs().getString("rongToken", null));

        // opened by a screen that needs a login: back to it, nothing new started
        Activity again = login(1);
        submit(again, UNCERTIFIED, "123456");
        // Only finishing is awaited here; the next assertion then shows that no activity was
        // queued, and userId switching to 2 shows the second user was saved.
        waitUntil(again::isFinishing);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("2", prefs().getString("userId", null));
    }

    @Test
    public void emptyFieldsWrongPasswordAndNoServerAreRefused() {
        Activity login = login(0);
        submit(login, "", "123456");
        // The refusals run in turn on one screen: a blank phone, a password of a single space (so
        // whitespace counts as empty), a wrong password, then a stopped server.
        waitForToast("请输入手机号");
        submit(login, DOCTOR, " ");
        waitForToast("请输入密码");
        submit(login, DOCTOR, "654321");
        waitForToast("密码错误");
        server.stop();
        submit(login, DOCTOR, "123456");
        waitForToast("网络错误");
        // After all four failures the screen stays open, starts nothing and saves no login.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("userIdMD5", null));
    }
}
