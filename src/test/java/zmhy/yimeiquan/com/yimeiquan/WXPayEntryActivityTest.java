package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zmhy.yimeiquan.com.yimeiquan.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;

/** Job 12: WeChat's return screen shows the order it is opened with, like the booking payment screen. */
public class WXPayEntryActivityTest extends AppTestBase {

    @Test
    public void openedBySdkShowsTheOrder() {
        loginAs(DOCTOR);
        Bundle answer = new Bundle();   // what the SDK hands over after a payment the user cancelled
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.toBundle(answer);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(answer).putExtra("orderId", "1");
        Activity a = Robolectric.buildActivity(WXPayEntryActivity.class, in).setup().get();
        waitUntil(() -> text(a, R.id.tv_appointment_order__money_youhui).startsWith("有"));
        assertEquals("预约订单支付", text(a, R.id.title_title));
        assertEquals("YM2024122700001", text(a, R.id.tv_appointment_order_sn));
        assertEquals("光子嫩肤", text(a, R.id.tv_appointment_order_project));
        assertEquals("颐美医疗美容门诊部", text(a, R.id.tv_appointment_order_jigou));
        assertEquals("800.00", text(a, R.id.tv_appointment_order__money_sum));
        assertEquals("有1张优惠券", text(a, R.id.tv_appointment_order__money_youhui));
        assertEquals("共计:780.0", text(a, R.id.tv_appointment_order__money_after_sum));
    }

}
