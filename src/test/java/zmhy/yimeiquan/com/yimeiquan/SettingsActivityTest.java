/*
 * Runs SettingsActivity in two states. In the first test a real login goes through LoginActivity,
 * a file is put in the cache directory, the cache is cleared from one dialog and the user logs out
 * from another. It then checks that the saved userIdMD5 and UserUtil.user are both gone. In the
 * second test, with no login, the log-out row is hidden.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.view.LoginActivity;
import zmhy.yimeiquan.com.yimeiquan.view.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cache size and clearing it, and logging out. */
public class SettingsActivityTest extends AppTestBase {

    /**
     * This clicks a settings row and returns the newest dialog Robolectric recorded, which is the
     * one that row opened.
     */
    private static AlertDialog dialogOf(Activity settings, int row) {
        settings.findViewById(row).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void clearsTheCacheAndLogsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Logging in through LoginActivity stores userIdMD5 in the user prefs; the log-out step
        // must later remove it.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(DOCTOR);
        ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        waitForStarted(login);
        // The cache gets a 2048-byte file, and 2048 / 1024 gives the 2.00KB shown in tv_sum.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures"))) {
            out.write(new byte[2048]);
        }

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.tv_sum);
        assertEquals("2.00KB", size.getText().toString());
        dialogOf(settings, R.id.rl_clear).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The size text is refreshed after clearing, so the test waits for 0B before checking that
        // the directory is empty.
        waitUntil(() -> "0B".equals(size.getText().toString()));
        assertEquals(0, app.getCacheDir().list().length);

        assertNotNull(app.getSharedPreferences("user", 0).getString("userIdMD5", null));
        // The log-out dialog puts 确定 on the negative button, so that is the button clicked.
        Button ok = dialogOf(settings, R.id.tv_off).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        waitUntil(settings::isFinishing);
        assertNull(app.getSharedPreferences("user", 0).getString("userIdMD5", null));
        assertNull(UserUtil.user);
    }

    @Test
    public void loggedOutHasNoLogOut() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without a login the log-out row is GONE, while the clear-cache row is still shown.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_off).getVisibility());
        assertTrue(settings.findViewById(R.id.rl_clear).isShown());
    }
}
