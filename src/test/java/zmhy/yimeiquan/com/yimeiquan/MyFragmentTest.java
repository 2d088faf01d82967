/*
 * Tests the 我的 tab of MainActivity in three states: logged in as DOCTOR, logged in as the second
 * user flagged as commissioner, and logged out. myTab() opens the tab and waits for tv_username,
 * since the tab's views exist only once its fragment is shown. opens() and assertCalls() tap a
 * row, then report the started intent or drive the call dialog. The logged-out test keeps its
 * ActivityController so that, after logging in through the prompt, it can pause and resume the
 * same MainActivity.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zmhy.yimeiquan.com.yimeiquan.view.EnterProjectActivity;
import zmhy.yimeiquan.com.yimeiquan.view.LoginActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyAccountActivity;
import zmhy.yimeiquan.com.yimeiquan.view.OrderFormActivity;
import zmhy.yimeiquan.com.yimeiquan.view.RzRolue2Activity;
import zmhy.yimeiquan.com.yimeiquan.view.SettingsActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab, its rows and what they open. */
public class MyFragmentTest extends AppTestBase {

    private static Activity myTab() {
        // Builds a new MainActivity; the overload below takes a controller for a test that must
        // drive the lifecycle later.
        return myTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static Activity myTab(ActivityController<MainActivity> controller) {
        Activity main = controller.get();
        main.findViewById(R.id.tv_tab_my).performClick();
        // The tab's fragment is added after the click, so its views are polled for until one
        // appears.
        waitUntil(() -> main.findViewById(R.id.tv_username) != null);
        return main;
    }

    private static String opens(Activity main, int row) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when the tap started nothing, so callers can compare a class name or null
        // directly.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps a call row: the dialog names the number and 呼叫 dials it. */
    private static void assertCalls(Activity main, int row, String number) {
        main.findViewById(row).performClick();
        // The dialog's title must show the number exactly as it will be dialled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(number, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Pressing the positive button must start an ACTION_CALL intent whose data is tel:
        // followed by the same number.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = waitForStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    @Test
    public void showsTheUserAndOpensEachEntry() {
        loginAs(DOCTOR);
        Activity main = myTab();
        assertEquals("李医生", text(main, R.id.tv_username));
        ImageView head = (ImageView) main.findViewById(R.id.iv_userhead);
        ImageView back = (ImageView) main.findViewById(R.id.iv_head_back);
        // the server's pictures, loaded by Glide (logged out shows the no-data picture)
        waitUntil(() -> head.getDrawable() instanceof RoundedBitmapDrawable && back.getDrawable() instanceof GlideBitmapDrawable);
        // A certified doctor sees the certification block and no role row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my_rz).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_role).getVisibility());
        assertEquals("13900000000(王专员)", text(main, R.id.tv_my_commissioner));

        assertCalls(main, R.id.rl_commissioner, "13900000000");
        assertCalls(main, R.id.tv_call_phone, "400-000-0000");
        // About us opens WebActivity with some url; only its presence is checked.
        main.findViewById(R.id.tv_adout_us).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertNotNull(about.getStringExtra("url"));
        // opens takes each intent off the queue, so one row's intent cannot satisfy the next
        // check.
        assertEquals(EnterProjectActivity.class.getName(), opens(main, R.id.tv_enter_project));
        assertEquals(OrderFormActivity.class.getName(), opens(main, R.id.tv_my_orderform));
        assertEquals(MyAccountActivity.class.getName(), opens(main, R.id.tv_my_info));
        assertEquals(SettingsActivity.class.getName(), opens(main, R.id.tv_settings));
    }

    @Test
    public void uncertifiedCommissionerSeesTheCertificationRowAndNoCommissioner() {
        // The second user is flagged as commissioner before login, so the screen reads the flag on
        // its first load.
        server.db().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("commissioner", true);
        loginAs(UNCERTIFIED);
        Activity main = myTab();
        // Even with that flag, this uncertified user sees no commissioner row; instead the tv_role
        // row shows and opens RzRolue2Activity.
        assertEquals(View.GONE, main.findViewById(R.id.rl_commissioner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_rz).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_role).getVisibility());
        assertEquals(RzRolue2Activity.class.getName(), opens(main, R.id.tv_role));
    }

    @Test
    public void loggedOutOnlySettingsOpensAndLoginFillsTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = myTab(controller);
        assertEquals("请登录", text(main, R.id.tv_username));
        assertEquals(View.GONE, main.findViewById(R.id.rl_commissioner).getVisibility());
        // Logged out, each of these rows opens LoginActivity with type 1 instead of its own
        // screen.
        for (int row : new int[]{R.id.tv_call_phone, R.id.tv_adout_us, R.id.tv_enter_project, R.id.tv_my_orderform, R.id.tv_my_info, R.id.ll_user_info}) {
            main.findViewById(row).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("type", 0));
        }
        // The taps also raise the not-logged-in toast, and no call dialog appears, not even for
        // the call row.
        waitForToast("您还没有登录,请登录!");
        assertNull(ShadowDialog.getLatestDialog());
        // Settings is the one row that opens without a login.
        assertEquals(SettingsActivity.class.getName(), opens(main, R.id.tv_settings));

        // logging in from the prompt and coming back shows the user
        main.findViewById(R.id.tv_my_info).performClick();
        // The login is opened from the intent the tap started, so it carries type 1 and finishes
        // instead of starting MainActivity.
        Activity login = open(shadowOf(main).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.ed_phone)).setText(DOCTOR);
        ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(login::isFinishing);
        // The same MainActivity is paused and resumed, not rebuilt, before the user's name and
        // commissioner row are checked.
        controller.pause().resume();
        assertEquals("李医生", text(main, R.id.tv_username));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_commissioner).getVisibility());
    }
}
