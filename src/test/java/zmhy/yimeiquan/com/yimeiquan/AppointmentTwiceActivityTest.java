/*
 * Drives the second booking screen with the extras the first booking step would send for clinic 1
 * at 11:00~12:00 tomorrow, then checks the screen against the test server's data. It first checks
 * that a submit without a project is refused with a toast, then picks a project and two units of
 * one supply and reads the refreshed supply total. A second submit must open the payment screen,
 * and the order it names is looked up in the server's "orders" table to check its project, date,
 * amount, unpaid flag and supply list.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import zmhy.yimeiquan.com.yimeiquan.bean.ParamBean;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.view.AppointmentApayActivity;
import zmhy.yimeiquan.com.yimeiquan.view.AppointmentTwiceActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Booking, second step: project and supplies (注射美容), the order made, its payment screen opened. */
public class AppointmentTwiceActivityTest extends AppTestBase {

    @Test
    public void bookingIsMadeWithProjectAndSuppliesAndPaymentOpens() {
        // Logging in first matters because the booking calls are made as that user.
        loginAs(DOCTOR);
        LocalDate day = LocalDate.now().plusDays(1);
        // Month and day are not zero-padded, so a single-digit month or day appears as one digit
        // here, while the stored order is later compared with the padded ISO form.
        String date = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
        // the extras AppointmentActivity sends for clinic 1, 注射美容, 11:00~12:00
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AppointmentTwiceActivity.class)
                .putExtra("organization_id", "1").putExtra("surgical_id", "2").putExtra("isShow", true)
                .putExtra("jishi", "100.00").putExtra("haedImage", "/uploads/clinic.png")
                .putExtra("titmeAre", "11:00~12:00").putExtra("hoapitaName", "颐美医疗美容门诊部")
                .putExtra("json", GsonUtils.toJson(new ParamBean("1", "2", date, "11:00", "12:00")));
        // setup() takes the activity through create, start and resume, so its first loads are
        // already under way.
        AppointmentTwiceActivity a = Robolectric.buildActivity(AppointmentTwiceActivity.class, in).setup().get();
        assertEquals("技师费:￥100.00", text(a.findViewById(R.id.tv_jishi)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_supplie).getVisibility());
        AdapterView<?> projects = a.findViewById(R.id.lv_project), children = a.findViewById(R.id.lv_project_children);
        AdapterView<?> supplies = a.findViewById(R.id.lv_supplie_children);
        // Both lists fill from the server, so all taps wait until each list has at least one row
        // drawn.
        waitUntil(() -> children.getChildCount() > 0 && supplies.getChildCount() > 0);

        a.findViewById(R.id.bt_submit).performClick();
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
        // A refused submit must not start any screen, so the next started activity stays null.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Taps go by visible child index, so the order in which the server returns rows decides
        // which entry is picked.
        tap(projects, 1);                                          // 肉毒素除皱
        tap(children, 1);                                          // 瘦脸针 400
        assertEquals("已选项目:瘦脸针", text(a.findViewById(R.id.tv_select_project)));
        View ruilan = supplies.getChildAt(0);                      // 瑞蓝2号玻尿酸 1800, two of them
        ruilan.findViewById(R.id.tv_jia).performClick();
        ruilan.findViewById(R.id.tv_jia).performClick();
        // The sum line is tapped before it is read, so the asserted total is the one shown after
        // that tap: 2 units at 1800 give 3600.00.
        a.findViewById(R.id.tv_supplie_sum).performClick();
        assertEquals("已选耗材合计:￥3600.00(点击刷新)", text(a.findViewById(R.id.tv_supplie_sum)));

        a.findViewById(R.id.bt_submit).performClick();
        // The payment screen is started after an asynchronous order request, so this waits for it
        // instead of reading the next started activity at once.
        Intent pay = waitForStarted(a);
        assertEquals(AppointmentApayActivity.class.getName(), pay.getComponent().getClassName());
        // The order id is passed only as an extra, so the matching row is found by scanning every
        // stored order and comparing its "id" as a string.
        JsonObject order = null;
        for (JsonElement e : server.db().getAsJsonArray("orders"))
            if (e.getAsJsonObject().get("id").getAsString().equals(pay.getStringExtra("orderId"))) order = e.getAsJsonObject();
        assertNotNull(order);
        assertEquals("212", order.get("project_id").getAsString());
        assertEquals(day.toString(), order.get("date").getAsString());
        assertEquals("4100.00", order.get("amount").getAsString());   // 100 fee + 400 project + 2 x 1800
        assertEquals(0, order.get("is_paied").getAsInt());
        // Supplies are stored as a JSON array of id and count, one entry for the single supply
        // chosen twice.
        assertEquals("[{\"id\":\"s1\",\"num\":2}]", order.get("supplies").toString());
    }

    /**
     * Clicks a list row with its index as both position and id, then runs pending main-looper work
     * so the click's effects show before the next assertion.
     */
    private static void tap(AdapterView<?> list, int i) {
        list.performItemClick(list.getChildAt(i), i, i);
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
