/*
 * Opens a case's course screen the way a tap on the case list does, then checks the patient
 * header, the three records, the photo grid of the first record and the screens it starts. Taps on
 * a thumbnail, on the patient header and on the title's right image must start the image viewer,
 * the patient web page and the add-record screen (for a result). A refresh made while the server
 * is down must keep the three records and not show the no-data panel. openCourse and records are
 * shared with other tests through their static form.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.view.AddDiseaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.CaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.DiseaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.ShowImageActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A case's course (DiseaseActivity). */
public class DiseaseActivityTest extends AppTestBase {

    @Test
    public void courseShowsPatientAndRecordsAndOpensTheirScreens() {
        loginAs(DOCTOR);
        // Row 0 of the case list is the case with id 1, which the patient URL and the add-record
        // extra below both rely on.
        DiseaseActivity course = openCourse(0);
        assertEquals("王芳", text(course, R.id.tv_username));
        assertEquals("男", text(course, R.id.tv_usersex));
        assertEquals("20", text(course, R.id.tv_userage));
        assertEquals("首诊:2024-12-28", text(course, R.id.tv_time));

        RecyclerView records = records(course);
        assertEquals(3, records.getAdapter().getItemCount());
        View first = records.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("复诊", text(first, R.id.tv_partent_id));
        assertEquals("2024-12-20", text(first, R.id.tv_jointime));
        assertEquals("复诊：恢复良好，继续保湿防晒", text(first, R.id.tv_desc));
        GridView photos = first.findViewById(R.id.gv_dis);
        // The first record carries six photos, and all six are passed to the viewer in order.
        assertEquals(6, photos.getAdapter().getCount());
        ImageView second = photos.getChildAt(1).findViewById(R.id.iv_show);
        waitUntil(() -> second.getDrawable() != null);
        // Width halved against height catches a thumbnail drawn as a thin strip once its image has
        // loaded.
        assertTrue("a thumbnail, not a sliver", second.getHeight() > second.getWidth() / 2);

        second.performClick();
        Intent show = waitForStarted(course);
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        // The index sent is the tapped thumbnail's position, 1 for the second photo.
        assertEquals(1, show.getIntExtra("index", -1));
        assertEquals(Arrays.asList("/uploads/seed-1.png", "/uploads/seed-2.png", "/uploads/seed-3.png",
                "/uploads/seed-4.png", "/uploads/seed-5.png", "/uploads/seed-6.png"), show.getStringArrayListExtra("data"));

        course.findViewById(R.id.rl_disrase_info).performClick();
        Intent web = waitForStarted(course);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The patient page is keyed by the case id and the hashed user id from UserUtil.
        assertTrue(web.getStringExtra("url").contains("patient?id=1&user_id=" + UserUtil.MD5USERID));

        course.findViewById(R.id.title_right_image).performClick();
        // The add-record screen is started for a result, so it is read from the for-result queue,
        // not the plain one.
        ShadowActivity.IntentForResult add = shadowOf(course).getNextStartedActivityForResult();
        assertEquals(AddDiseaseActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("1", add.intent.getStringExtra("caseId"));
    }

    @Test
    public void aFailedRefreshKeepsTheRecords() {
        loginAs(DOCTOR);
        DiseaseActivity course = openCourse(0);
        // Stopping the server before the pull-down makes the refresh fail.
        server.stop();
        pullDown(course.findViewById(R.id.lv_data));
        waitUntil(AppTestBase::requestsDone);
        // A failed refresh must not swap the records for the no-data panel.
        assertEquals(View.GONE, course.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals(3, records(course).getAdapter().getItemCount());
    }

    /** Opens the course of the case in the given row of the case list, as a tap on the row does. */
    static DiseaseActivity openCourse(int row) {
        // A fresh CaseActivity is built each time, so the row is counted from the top of the first
        // page.
        Activity cases = Robolectric.buildActivity(CaseActivity.class).setup().get();
        RecyclerView rv = CaseFragmentTest.rows(cases);
        waitUntil(() -> rv.getAdapter() != null);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The started intent is turned into a running activity with open, then the wait lets its
        // records load.
        DiseaseActivity course = (DiseaseActivity) open(waitForStarted(cases));
        waitUntil(() -> records(course).getAdapter() != null);
        return course;
    }

    static RecyclerView records(Activity course) {
        return recyclerOf(course.findViewById(R.id.lv_data));
    }

}
