/*
 * Tests the patient list, a patient's info screen with its info and spending tabs, and the writes
 * and failures behind them. patients() logs in as DOCTOR and waits for the first 20 rows.
 * tapFirst() taps row 0 and returns the PatientInfoActivity intent; firstPatient() opens it and
 * waits for the phone number as the sign that the info has loaded. patient() reads the server's
 * patients table, so saves and refusals are checked against stored values. The spending test
 * points IP.main_url at a port with nothing listening to make one load fail, then sets it back to
 * server.url().
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zmhy.yimeiquan.com.yimeiquan.bean.PatientInfoBean;
import zmhy.yimeiquan.com.yimeiquan.utils.data.IP;
import zmhy.yimeiquan.com.yimeiquan.view.AppointmentActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyPatientActivity;
import zmhy.yimeiquan.com.yimeiquan.view.PatientInfoActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My patients, a patient's info and spending tabs, and their paging and failures. */
public class MyPatientActivityTest extends AppTestBase {

    private MyPatientActivity patients() {
        loginAs(DOCTOR);
        MyPatientActivity list = Robolectric.buildActivity(MyPatientActivity.class).setup().get();
        // Twenty rows is the first page; the paging test scrolls on from here.
        waitUntil(() -> rowCount(list.findViewById(R.id.lv_data)) == 20);
        return list;
    }

    /** Taps the first patient (王芳, id 1): the intent of the info screen. */
    private Intent tapFirst(MyPatientActivity list) {
        clickRow(list, list.findViewById(R.id.lv_data), 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PatientInfoActivity.class.getName(), next.getComponent().getClassName());
        // The intent is returned without being opened, so the failure test can open it a second
        // time after the server stops.
        return next;
    }

    /** The info screen of the first patient, its info loaded. */
    private Activity firstPatient(MyPatientActivity list) {
        Activity info = open(tapFirst(list));
        // Patient 1's phone number is the sign that the info load has finished.
        waitUntil(() -> "13700000001".equals(text(info, R.id.tv_phone)));
        return info;
    }

    private JsonObject patient(int index) {
        return server.db().getAsJsonArray("patients").get(index).getAsJsonObject();
    }

    @Test
    public void patientInfoSavesNotesChatsBooksAndListsSpending() {
        Activity info = firstPatient(patients());
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("20", text(info, R.id.tv_age));
        assertEquals("老客户", text(info, R.id.ed_nickname));
        assertEquals("5000", text(info, R.id.ed_money));

        ((EditText) info.findViewById(R.id.ed_nickname)).setText("VIP客户");
        ((EditText) info.findViewById(R.id.ed_project)).setText("热玛吉紧致");
        ((EditText) info.findViewById(R.id.ed_money)).setText("9800");
        info.findViewById(R.id.bt_save).performClick();
        waitForToast("保存成功");
        // The three fields are stored in beizhu_name, zixun_projectids and yixiang_money of the
        // first patient record.
        assertEquals("VIP客户", patient(0).get("beizhu_name").getAsString());
        assertEquals("热玛吉紧致", patient(0).get("zixun_projectids").getAsString());
        assertEquals("9800", patient(0).get("yixiang_money").getAsString());

        info.findViewById(R.id.bt_talk).performClick();
        // Chat is refused with a toast that shows at once, so the latest toast is read rather than
        // waited for.
        assertEquals("聊天不可用", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.bt_appointment).performClick();
        Intent book = shadowOf(info).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), book.getComponent().getClassName());
        // The booking screen receives the loaded patient bean as a Serializable extra, and its
        // name is 王芳.
        assertEquals("王芳", ((PatientInfoBean.DataBean) book.getSerializableExtra("data")).getInfo().getUsername());

        View spending = info.findViewById(R.id.lv_spend);
        // The spending list stays hidden until its tab is tapped; then it shows and the save
        // button hides.
        assertFalse(spending.isShown());
        info.findViewById(R.id.tv_patient_pay).performClick();
        waitUntil(() -> rowCount(spending) == 20);
        assertTrue(spending.isShown());
        assertFalse(info.findViewById(R.id.bt_save).isShown());
        View row = rowAt(info, spending, 0);
        assertEquals("项目:光子嫩肤", ((TextView) row.findViewById(R.id.tv_project)).getText().toString());
        assertEquals("订单号:YM20240001", ((TextView) row.findViewById(R.id.tv_doctor)).getText().toString());

        info.findViewById(R.id.title_right_tv).performClick();
        Intent record = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), record.getComponent().getClassName());
        // The record url carries patient_id=1 followed by another parameter, hence the trailing &
        // in the match.
        assertTrue(record.getStringExtra("url").contains("patient_id=1&"));
    }

    @Test
    public void patientListPagesByPageNumber() {
        MyPatientActivity list = patients();
        View lv = list.findViewById(R.id.lv_data);
        // Scrolling to the end adds a second page of 5 rows; row 20, the first of them, is 郑爽.
        scrollToEnd(list, lv);
        waitUntil(() -> rowCount(lv) == 25);
        View row = rowAt(list, lv, 20);
        assertEquals("郑爽", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());

        pullDown(lv);
        waitUntil(() -> rowCount(lv) == 20);
    }

    @Test
    public void spendingListPagesByRowOffset() {
        Activity info = firstPatient(patients());
        info.findViewById(R.id.tv_patient_pay).performClick();
        View spending = info.findViewById(R.id.lv_spend);
        waitUntil(() -> rowCount(spending) == 20);
        IP.main_url = "http://127.0.0.1:1";                   // nothing listens there: this load more fails
        scrollToEnd(info, spending);
        waitUntil(AppTestBase::requestsDone);
        // Restoring the server address lets the retry below succeed.
        IP.main_url = server.url();
        // Scrolling up a little, then to the end again, fires a new load more for the same page;
        // 25 rows ending in YM20240025 show that nothing was skipped or doubled.
        recyclerOf(spending).scrollBy(0, -100);
        scrollToEnd(info, spending);                          // the failed page again
        waitUntil(() -> rowCount(spending) == 25);
        View last = rowAt(info, spending, 24);
        assertEquals("订单号:YM20240025", ((TextView) last.findViewById(R.id.tv_doctor)).getText().toString());

        pullDown(spending);
        waitUntil(() -> rowCount(spending) == 20);
    }

    @Test
    public void refusedSaveAndFailedLoads() {
        MyPatientActivity list = patients();
        Intent tapped = tapFirst(list);
        Activity info = open(tapped);
        waitUntil(() -> "13700000001".equals(text(info, R.id.tv_phone)));
        patient(0).addProperty("uid", "2");   // no longer this doctor's patient: the server refuses
        ((EditText) info.findViewById(R.id.ed_nickname)).setText("VIP客户");
        info.findViewById(R.id.bt_save).performClick();
        waitForToast("保存失败");
        // The refused save leaves the stored note as 老客户.
        assertEquals("老客户", patient(0).get("beizhu_name").getAsString());
        info.findViewById(R.id.bt_talk).performClick();       // the patient loaded before the refusal
        assertEquals("聊天不可用", ShadowToast.getTextOfLatestToast());

        server.stop();
        ShadowToast.reset();
        info.findViewById(R.id.bt_save).performClick();
        waitForToast("保存失败");
        // The saved intent opens a fresh info screen with the server down, and both its fragments,
        // tagged Tab and Tab2, have to end on the no-data panel.
        FragmentActivity failed = (FragmentActivity) open(tapped);
        View infoTab = failed.getSupportFragmentManager().findFragmentByTag("Tab").getView();
        View spendTab = failed.getSupportFragmentManager().findFragmentByTag("Tab2").getView();
        waitUntil(() -> infoTab.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE
                && spendTab.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);

        // A new patient list with the server down shows the no-data panel and no rows.
        MyPatientActivity none = Robolectric.buildActivity(MyPatientActivity.class).setup().get();
        waitUntil(() -> none.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, rowCount(none.findViewById(R.id.lv_data)));
    }
}
