/*
 * Opens WXPayEntryActivity the way the WeChat SDK would, with a cancelled PayResp in the extras
 * plus an orderId. The tests check the loaded order fields, paying at the clinic, the balance and
 * coupon pickers, and an order the server does not have. openBySdk builds that intent and waits
 * for the coupon line to begin with 有, which marks the order as loaded. The tests then drive
 * dialogs and popups and read the server's order and user records.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zmhy.yimeiquan.com.yimeiquan.wxapi.WXPayEntryActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's return screen shows the order it is opened with, like the booking payment screen. */
public class WXPayEntryActivityTest extends AppTestBase {

    @Test
    public void openedBySdkShowsTheOrder() {
        loginAs(DOCTOR);
        Activity a = openBySdk("1");
        assertEquals("预约订单支付", text(a, R.id.title_title));
        assertEquals("YM2024122700001", text(a, R.id.tv_appointment_order_sn));
        assertEquals("光子嫩肤", text(a, R.id.tv_appointment_order_project));
        assertEquals("颐美医疗美容门诊部", text(a, R.id.tv_appointment_order_jigou));
        assertEquals("800.00", text(a, R.id.tv_appointment_order__money_sum));
        assertEquals("有1张优惠券", text(a, R.id.tv_appointment_order__money_youhui));
        // The total, 780.0, is 800.00 minus the platform's 20 off, before any coupon.
        assertEquals("共计:780.0", text(a, R.id.tv_appointment_order__money_after_sum));
    }

    @Test
    public void payingAtTheClinicMarksTheOrderPaidOrShowsTheRefusal() {
        loginAs(DOCTOR);
        // Both screens load the same order before either one pays, so the second still offers
        // payment.
        Activity a = openBySdk("1"), again = openBySdk("1");
        choosePayment(a, DialogInterface.BUTTON_NEGATIVE);   // 到院支付
        assertEquals(MainActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The server's order record now carries is_paied 3.
        assertEquals(3, order("1").get("is_paied").getAsInt());

        choosePayment(again, DialogInterface.BUTTON_NEGATIVE);   // the same order, paid meanwhile
        waitForToast("订单已支付");
        // The refused payment starts nothing and leaves the screen open.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aCouponAloneUsesNoBalance() {
        loginAs(DOCTOR);
        Activity a = openBySdk("1");   // 800.00, 平台立减 20, one coupon (50); balance 1200.5
        a.findViewById(R.id.rl_user_yue).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog balance = ShadowDialog.getLatestDialog();
        ((TextView) balance.findViewById(R.id.ed_user_use_money)).setText(".");   // no amount yet
        assertFalse(balance.findViewById(R.id.tv_ok).isClickable());
        balance.findViewById(R.id.tv_no).performClick();

        a.findViewById(R.id.rl_user_youhui).performClick();
        shadowOf(getMainLooper()).idle();
        // The coupon popup's content view is the ListView itself; tapping row 0 picks the coupon.
        ListView cards = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        // 780 minus the 50 coupon gives 730.0.
        waitUntil(() -> text(a, R.id.tv_appointment_order__money_after_sum).equals("共计:730.0"));
        choosePayment(a, DialogInterface.BUTTON_NEGATIVE);   // 到院支付
        waitForStarted(a);
        assertEquals("730.00", order("1").get("paied_money").getAsString());
        // The order is paid at 730.00 while the first user's balance stays 1200.5, so none of it
        // was spent.
        assertEquals(1200.5, server.db().getAsJsonArray("users").get(0).getAsJsonObject().get("account_balance").getAsDouble(), 0.001);
    }

    @Test
    public void anOrderNotLoadedOffersNothingToChoose() {
        loginAs(DOCTOR);
        // Order 999 is opened with a plain intent, without the SDK bundle.
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("orderId", "999"));
        waitForToast("订单不存在");
        a.findViewById(R.id.bt_pay).performClick();
        a.findViewById(R.id.rl_user_yue).performClick();
        a.findViewById(R.id.rl_user_youhui).performClick();
        // With no order loaded, the pay, balance and coupon taps open no dialog, and the coupon
        // tap toasts that there are none.
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("您没有可用优惠券", ShadowToast.getTextOfLatestToast());
    }

    /** Opened as WeChat opens it after a payment the user cancelled, for the given order, once the order shows. */
    private Activity openBySdk(String orderId) {
        Bundle answer = new Bundle();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // toBundle writes the response into the extras in the SDK's own form, so the activity
        // receives it as it would from WeChat.
        resp.toBundle(answer);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(answer).putExtra("orderId", orderId);
        Activity a = Robolectric.buildActivity(WXPayEntryActivity.class, in).setup().get();
        // The coupon line begins with 有 only once the order is shown, as in 有1张优惠券.
        waitUntil(() -> text(a, R.id.tv_appointment_order__money_youhui).startsWith("有"));
        return a;
    }
}
