package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zmhy.yimeiquan.com.yimeiquan.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: WeChat's return screen shows the order it is opened with, like the booking payment screen. */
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
        assertEquals("共计:780.0", text(a, R.id.tv_appointment_order__money_after_sum));
    }

    @Test
    public void payingAtTheClinicMarksTheOrderPaidOrShowsTheRefusal() {
        loginAs(DOCTOR);
        Activity a = openBySdk("1"), again = openBySdk("1");
        choosePayment(a, DialogInterface.BUTTON_NEGATIVE);   // 到院支付
        assertEquals(MainActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(3, order("1").get("is_paied").getAsInt());

        choosePayment(again, DialogInterface.BUTTON_NEGATIVE);   // the same order, paid meanwhile
        waitForToast("订单已支付");
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    /** Opened as WeChat opens it after a payment the user cancelled, for the given order, once the order shows. */
    private Activity openBySdk(String orderId) {
        Bundle answer = new Bundle();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.toBundle(answer);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(answer).putExtra("orderId", orderId);
        Activity a = Robolectric.buildActivity(WXPayEntryActivity.class, in).setup().get();
        waitUntil(() -> text(a, R.id.tv_appointment_order__money_youhui).startsWith("有"));
        return a;
    }
}
