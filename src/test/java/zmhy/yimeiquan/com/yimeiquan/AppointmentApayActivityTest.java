package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zmhy.yimeiquan.com.yimeiquan.view.AppointmentApayActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a booking: details, coupon, balance, WeChat (unpaid) and at the clinic (paid). */
public class AppointmentApayActivityTest extends AppTestBase {

    @Test
    public void couponAndBalanceRecalculateAndPayingAtClinicMarksPaid() {
        Activity a = openOrder("1");   // 光子嫩肤 800.00, 平台立减 20, one usable coupon (新人券 50)
        assertEquals("YM2024122700001", text(a, R.id.tv_appointment_order_sn));
        assertEquals("光子嫩肤", text(a, R.id.tv_appointment_order_project));
        assertEquals("2024-12-27 09:00-10:00", text(a, R.id.tv_appointment_order_time));
        assertEquals("颐美医疗美容门诊部", text(a, R.id.tv_appointment_order_jigou));
        assertEquals("800.00", text(a, R.id.tv_appointment_order__money_sum));
        View discount = ((ListView) a.findViewById(R.id.lv_youhuiinfo)).getChildAt(0);
        assertEquals("平台立减", ((TextView) discount.findViewById(R.id.tv_youhui_name)).getText().toString());
        assertEquals("-￥20.0", ((TextView) discount.findViewById(R.id.tv_youhui_money)).getText().toString());
        assertEquals("有1张优惠券", text(a, R.id.tv_appointment_order__money_youhui));
        // 800.00 less the 20 of 平台立减 gives 780.0.
        assertEquals("共计:780.0", text(a, R.id.tv_appointment_order__money_after_sum));

        a.findViewById(R.id.rl_user_youhui).performClick();
        shadowOf(getMainLooper()).idle();
        // The coupon list is a PopupWindow, not a dialog, so it is found through the application's
        // shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cards = (ListView) pop.getContentView();
        // Row 0 is the only usable coupon. Taking it lowers the total by 50 to 730.0 and closes
        // the popup.
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        waitUntil(() -> text(a, R.id.tv_appointment_order__money_after_sum).equals("共计:730.0"));
        assertEquals("-50.00", text(a, R.id.tv_appointment_order__money_youhui));
        assertFalse(pop.isShowing());

        a.findViewById(R.id.rl_user_yue).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog balance = ShadowDialog.getLatestDialog();
        // The dialog's maximum is the total after the coupon, not the original 780.0.
        assertEquals("该订单最多可使用:730.0", ((TextView) balance.findViewById(R.id.tv_user_use_max_money)).getText().toString());
        ((TextView) balance.findViewById(R.id.ed_user_use_money)).setText("100");
        balance.findViewById(R.id.tv_ok).performClick();
        // 730 minus 100 of balance gives 630.0.
        waitUntil(() -> text(a, R.id.tv_appointment_order__money_after_sum).equals("共计:630.0"));
        assertEquals("-100.0", text(a, R.id.tv_appointment_order__money_yue));

        choosePayment(a, DialogInterface.BUTTON_POSITIVE);   // 微信支付: a prepay order, nothing paid
        // The WeChat path adds a prepay whose pay_sum is the current total, and it leaves the
        // order's is_paied at 0.
        waitUntil(() -> server.db().getAsJsonArray("prepays").size() == 1);
        JsonObject prepay = server.db().getAsJsonArray("prepays").get(0).getAsJsonObject();
        assertEquals("630.0", prepay.get("pay_sum").getAsString());
        assertEquals(0, order("1").get("is_paied").getAsInt());

        choosePayment(a, DialogInterface.BUTTON_NEGATIVE);   // 到院支付
        Intent home = waitForStarted(a);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Paying at the clinic sets is_paied to 3 and stores the paid amount with two decimals.
        assertEquals(3, order("1").get("is_paied").getAsInt());
        assertEquals("630.00", order("1").get("paied_money").getAsString());
        assertEquals(1100.5, user().get("account_balance").getAsDouble(), 0.001);
    }

    @Test
    public void balanceAboveTheOrdersMaximumGreysOutOk() {
        Activity a = openOrder("1");
        a.findViewById(R.id.rl_user_yue).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog balance = ShadowDialog.getLatestDialog();
        TextView ok = balance.findViewById(R.id.tv_ok), amount = balance.findViewById(R.id.ed_user_use_money);
        assertEquals("780.0", amount.getText().toString());   // prefilled with the maximum
        amount.setText(".");                                   // no amount yet
        // "." holds no amount, so the OK button stops being clickable.
        assertFalse(ok.isClickable());
        amount.setText("780.01");
        // One cent above the 780.0 maximum also disables OK.
        assertFalse(ok.isClickable());
        // A real touch on the disabled button does nothing: the dialog stays open and the total is
        // unchanged.
        tap(ok);
        assertTrue(balance.isShowing());
        assertEquals("共计:780.0", text(a, R.id.tv_appointment_order__money_after_sum));
        amount.setText("780");
        // Exactly the maximum is allowed. Using it brings the total down to 0.0.
        assertTrue(ok.isClickable());
        tap(ok);
        waitUntil(() -> text(a, R.id.tv_appointment_order__money_after_sum).equals("共计:0.0"));
        assertFalse(balance.isShowing());
    }

    @Test
    public void refusedOrFailedPaymentLeavesTheScreen() {
        Activity none = openOrder("999", "订单不存在");
        none.findViewById(R.id.rl_user_yue).performClick();   // no order: no balance to choose
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        Activity a = openOrder("1");
        order("1").addProperty("is_paied", 1);               // paid meanwhile, elsewhere
        choosePayment(a, DialogInterface.BUTTON_NEGATIVE);
        // The server refuses because the order is already paid. The screen neither opens
        // MainActivity nor finishes.
        waitForToast("订单已支付");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        server.stop();
        choosePayment(a, DialogInterface.BUTTON_NEGATIVE);
        // With no answer at all, the screen shows 网络错误 and stays open too.
        waitForToast("网络错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    private Activity openOrder(String id) {
        Activity a = openOrder(id, null);
        // The coupon summary starts with 有 only after the order details have loaded.
        waitUntil(() -> text(a, R.id.tv_appointment_order__money_youhui).startsWith("有"));
        return a;
    }

    private Activity openOrder(String id, String refusal) {
        loginAs(DOCTOR);
        // The order id is passed as a string extra named orderId.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AppointmentApayActivity.class).putExtra("orderId", id);
        Activity a = Robolectric.buildActivity(AppointmentApayActivity.class, in).setup().get();
        if (refusal != null) waitForToast(refusal);
        return a;
    }

    /** A finger's tap (down, up): unlike performClick it does nothing on a view that is not clickable. */
    private static void tap(View v) {
        // A down at time 0 and an up at 50 ms at the same point (1, 1) inside the view make a tap.
        // This goes through the view's normal touch handling, so a view that is not clickable
        // ignores it.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
    }

    private JsonObject user() {
        return server.db().getAsJsonArray("users").get(0).getAsJsonObject();
    }

}
