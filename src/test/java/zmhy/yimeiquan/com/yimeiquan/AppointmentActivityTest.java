package zmhy.yimeiquan.com.yimeiquan;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import zmhy.yimeiquan.com.yimeiquan.bean.ParamBean;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.view.AppointmentActivity;
import zmhy.yimeiquan.com.yimeiquan.view.AppointmentTwiceActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking, first step (clinic, type, day, slot range), and the server's range check. */
public class AppointmentActivityTest extends AppTestBase {
    /**
     * Tomorrow, computed for each test instance. It sets the picker and builds both the expected
     * strings and the booking added to the db.
     */
    private final LocalDate day = LocalDate.now().plusDays(1);

    @Test
    public void bookingGoesOnToSecondStepWithItsChoices() {
        AppointmentActivity a = openLoaded();
        pickFromList(a, R.id.ll_select_hospital, 1);   // 悦颜整形医院
        pickFromList(a, R.id.ll_select_type, 1);       // 注射美容
        pickDay(a);
        pickRange(a, 4, 6);                            // 11:00 .. 12:00 (12:00 is closed, the range ends before it)
        assertEquals("11:00~12:00", text(a, R.id.tv_time_start));
        a.findViewById(R.id.bt_next).performClick();

        Intent next = waitForStarted(a);
        assertEquals(AppointmentTwiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("organization_id"));
        assertEquals("2", next.getStringExtra("surgical_id"));
        assertTrue(next.getBooleanExtra("isShow", false));
        assertEquals("100.00", next.getStringExtra("jishi"));   // two half hours at 100/h
        assertEquals("/uploads/clinic.png", next.getStringExtra("haedImage"));
        assertEquals("11:00~12:00", next.getStringExtra("titmeAre"));
        assertEquals("悦颜整形医院", next.getStringExtra("hoapitaName"));
        ParamBean p = GsonUtils.toObj(next.getStringExtra("json"), ParamBean.class);
        // The expected date is built with unpadded month and day, the format the app sends in
        // ParamBean.
        assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(), p.getYuyue_date());
        assertEquals("11:00", p.getYuyue_begin_date());
        assertEquals("12:00", p.getYuyue_end_date());
    }

    @Test
    public void takenOrReversedRangeIsRefusedWithTheServersReason() {
        JsonObject taken = new JsonObject();   // someone else's booking at clinic 1 tomorrow, 09:30-10:30
        taken.addProperty("organization_id", "1");
        taken.addProperty("date", day.toString());
        taken.addProperty("begin", "09:30");
        taken.addProperty("end", "10:30");
        taken.addProperty("status", 1);
        server.db().getAsJsonArray("orders").add(taken);

        AppointmentActivity a = openLoaded();
        pickFromList(a, R.id.ll_select_type, 0);
        pickDay(a);
        // Start index 2 comes after end index 0, and the server rejects that with its own reason.
        pickRange(a, 2, 0);                            // 10:00 .. 09:00
        a.findViewById(R.id.bt_next).performClick();
        waitForToast("结束时间须晚于开始时间");

        pickRange(a, 0, 2);                            // 09:00 .. 10:00 overlaps the booking
        a.findViewById(R.id.bt_next).performClick();
        // The toast text is the server's reply, naming the taken half hour that the range hits.
        waitForToast("09:30 已被预约");
        // Neither refusal started the second step.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedSlotsOrBookingHideTheLoadingAndSayWhy() {
        AppointmentActivity a = openLoaded();
        pickFromList(a, R.id.ll_select_type, 2);       // 整形美容
        // a broken slot price: the day's slots and the booking come back as errors without data
        server.db().getAsJsonArray("slots").get(0).getAsJsonObject().add("price", new JsonArray());
        pickDay(a);
        // pickDay has already waited for the loading view to go, so the slot error toast is there.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器错误"));
        pickRange(a, 0, 2);
        a.findViewById(R.id.bt_next).performClick();
        // Toasts are counted: the first is from the slot load, the second from the booking.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器错误"));

        server.stop();                                 // no answer at all
        pickDay(a);
        a.findViewById(R.id.bt_next).performClick();
        // Two more failures, the slot load and the booking, bring the total to 4.
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        // The loading view is hidden even when no answer arrives.
        assertEquals(View.GONE, a.findViewById(R.id.my_loading).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noClinicsLeaveTheClinicUnchosen() {
        // Replaces the organizations list with an empty array before the screen loads.
        server.db().add("organizations", new JsonArray());
        loginAs(DOCTOR);
        AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        // The clinic name never fills in this case, so the test waits for the loading view to go
        // instead.
        waitUntil(() -> a.findViewById(R.id.my_loading).getVisibility() == View.GONE);
        assertEquals("", text(a, R.id.tv_hoapita_name));
    }

    @Test
    public void notCertifiedShowsThePanel() {
        loginAs(UNCERTIFIED);
        AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        // Checked right after setup, with no wait for any request.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals("您还没有认证!!", text(a, R.id.tv_nodata));
        assertEquals(View.GONE, a.findViewById(R.id.ll_data).getVisibility());
    }

    private AppointmentActivity openLoaded() {
        loginAs(DOCTOR);
        AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        // After loading, the first clinic is chosen by default, which fills tv_hoapita_name.
        waitUntil(() -> !text(a, R.id.tv_hoapita_name).isEmpty());
        assertEquals("颐美医疗美容门诊部", text(a, R.id.tv_hoapita_name));
        return a;
    }

    /** Opens the clinic or type list and taps row i. */
    private void pickFromList(AppointmentActivity a, int row, int i) {
        a.findViewById(row).performClick();
        // The list has no id looked up here, so find() searches the dialog's whole view tree for
        // the first ListView.
        tapItem(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), i);
        shadowOf(getMainLooper()).idle();
    }

    /** Sets tomorrow in the date picker; the day's free slots then load. */
    private void pickDay(AppointmentActivity a) {
        a.findViewById(R.id.ll_select_day).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // getMonthValue() is 1-based, and the picker expects a 0-based month.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The loading view going away marks the end of that day's slot request.
        waitUntil(() -> a.findViewById(R.id.my_loading).getVisibility() == View.GONE);
    }

    /** Taps the start and end slot in the time dialog and confirms. */
    private void pickRange(AppointmentActivity a, int from, int to) {
        a.findViewById(R.id.tv_time_start).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AdapterView<?> grid = (AdapterView<?>) dialog.findViewById(R.id.gv_time);
        // The first tap picks the start slot and the second picks the end slot.
        tapItem(grid, from);
        tapItem(grid, to);
        dialog.findViewById(R.id.bt_sure).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void tapItem(AdapterView<?> list, int i) {
        // getView(i, null, list) builds a fresh row, so the tap works even before the list has
        // laid out its children. The position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first in child order: returns the first match found, or null if no view in the
        // tree has the type.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
