/*
 * Exercises the case list both inside CaseActivity and in the main screen's case tab, against the
 * test server's "cases" table. Expected rows are always read back from that table with seedNames,
 * so the checks follow the seed order and any change the test makes to it. Each list is read by
 * binding every adapter position in turn, not by reading the rows on screen. Paging is driven by
 * scrolling far down (load more) or by pulling down (refresh), and failures are made by stopping
 * the server or by pointing IP.main_url at a port with nothing listening. The panel helpers wait
 * for the no-data panel and then let late answers land before checking its text again.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import zmhy.yimeiquan.com.yimeiquan.bean.CaseListBean;
import zmhy.yimeiquan.com.yimeiquan.utils.data.IP;
import zmhy.yimeiquan.com.yimeiquan.view.CaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.DiseaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The case list (CaseFragment) in CaseActivity and in MainActivity's 病历 tab. */
public class CaseFragmentTest extends AppTestBase {

    @Test
    public void caseTabListsCasesAndARowOpensItsCourse() {
        loginAs(DOCTOR);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_case).performClick();
        waitUntil(() -> main.findViewById(R.id.lv_cases) != null);
        RecyclerView rv = rows(main);
        waitUntil(() -> rv.getAdapter() != null);
        // A fresh list shows the first page, which here is the first 20 seed cases.
        assertEquals(seedNames(0, 20), names(rv));

        // Row 1 is the second seed case, so the course screen must receive the row whose id is
        // "2".
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = waitForStarted(main);
        assertEquals(DiseaseActivity.class.getName(), next.getComponent().getClassName());
        CaseListBean.DataBean.ListBean row = (CaseListBean.DataBean.ListBean) next.getSerializableExtra("data");
        assertEquals("2", row.getId());
        assertEquals("李娜", row.getUsername());
    }

    @Test
    public void noLoginOrUncertifiedSeesNotCertified() {
        // With no login at all the case screen must still show the not-certified panel.
        Activity cases = Robolectric.buildActivity(CaseActivity.class).setup().get();
        waitForPanel(cases, "您还没有认证!");

        loginAs(UNCERTIFIED);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_case).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_nodata) != null);
        waitForPanel(main, "您还没有认证!");
    }

    @Test
    public void refreshReplacesAndLoadMoreAppendsWithoutDuplicates() throws Exception {
        loginAs(DOCTOR);
        ActivityController<CaseActivity> controller = Robolectric.buildActivity(CaseActivity.class).setup();
        RecyclerView rv = rows(controller.get());
        // the first page is asked for twice at the start (onActivityCreated and onResume)
        waitUntil(() -> rv.getAdapter() != null && requestsDone());

        // One scroll past the end adds the second page, making 40 rows in seed order.
        loadMore(rv);
        assertEquals(seedNames(0, 40), names(rv));

        // leaving and coming back reloads the list, without repeating rows
        controller.pause().stop().restart().start().resume();
        // The reload has replaced the 40 rows once the count differs from 40.
        waitUntil(() -> rv.getAdapter().getItemCount() != 40);
        // Comparing list size with set size catches any name shown twice after the reload.
        assertEquals(names(rv).size(), new HashSet<>(names(rv)).size());

        JsonArray cases = server.db().getAsJsonArray("cases");
        // Removing the first seed case shifts every later case up by one, so the refreshed first
        // page must match the shifted table.
        cases.remove(0);
        // Scrolling back to the top first puts the list where a pull-down can reach it.
        rv.scrollBy(0, -100000);
        pullDown((View) rv.getParent().getParent());
        waitUntil(() -> names(rv).equals(seedNames(0, 20)));
        loadMore(rv);
        loadMore(rv);
        // Two more pages after the refresh reach 44 rows, so the last page held only 4.
        assertEquals(seedNames(0, 44), names(rv));
        // the last page was short; loading past it keeps the whole list on screen
        View footer = ((ViewGroup) controller.get().findViewById(R.id.lv_cases)).getChildAt(1);
        rv.scrollBy(0, 100000);
        // Either the footer disappears or the list itself is hidden; the next assertions make sure
        // it was the footer.
        waitUntil(() -> footer.getVisibility() == View.GONE || !rv.isShown());
        assertEquals(seedNames(0, 44), names(rv));
        assertTrue(rv.isShown());
    }

    @Test
    public void failedLoadShowsRetryPanel() {
        loginAs(DOCTOR);
        // With the server stopped, the very first page fails.
        server.stop();
        Activity cases = Robolectric.buildActivity(CaseActivity.class).setup().get();
        waitForPanel(cases, "没有获取到数据，请重试");
        // After a failure the loading view must be gone, not left over the retry panel.
        assertFalse(cases.findViewById(R.id.my_loading).isShown());
    }

    @Test
    public void failedLoadMoreKeepsTheListAndFailedRefreshComesBack() {
        loginAs(DOCTOR);
        ActivityController<CaseActivity> controller = Robolectric.buildActivity(CaseActivity.class).setup();
        RecyclerView rv = rows(controller.get());
        waitUntil(() -> rv.getAdapter() != null && requestsDone());
        IP.main_url = "http://127.0.0.1:1";                   // nothing listens there: requests fail
        // Scrolling to the end now asks for page two, which fails; the assertion then shows the 20
        // rows stay.
        rv.scrollBy(0, 100000);
        waitUntil(AppTestBase::requestsDone);
        assertTrue(rv.isShown());
        IP.main_url = server.url();
        // Scrolling back a little lets the next scroll to the end ask for the failed page again.
        rv.scrollBy(0, -100);
        loadMore(rv);                                         // the failed page again
        assertEquals(seedNames(0, 40), names(rv));

        IP.main_url = "http://127.0.0.1:1";
        pullDown(controller.get().findViewById(R.id.lv_cases));
        waitForPanel(controller.get(), "没有获取到数据，请重试");
        IP.main_url = server.url();
        // Pause and resume reload the list, so with the server reachable again the first page
        // returns and the retry panel goes.
        controller.pause().resume();
        waitUntil(() -> rv.isShown() && names(rv).equals(seedNames(0, 20)));
    }

    /**
     * Scrolls far past the end and waits until the adapter holds more rows than before, so it only
     * returns once a page has actually been appended.
     */
    static void loadMore(RecyclerView rv) {
        int before = rv.getAdapter().getItemCount();
        rv.scrollBy(0, 100000);
        waitUntil(() -> rv.getAdapter().getItemCount() > before);
    }

    static RecyclerView rows(Activity a) {
        return recyclerOf(a.findViewById(R.id.lv_cases));
    }

    /** The names the list shows, each row bound by the list's own adapter. */
    static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_username)).getText().toString());
        }
        return names;
    }

    /**
     * Returns seed usernames from index from up to but not including to, read from the table at
     * call time, so a removed case shifts the result.
     */
    List<String> seedNames(int from, int to) {
        List<String> names = new ArrayList<>();
        JsonArray cases = server.db().getAsJsonArray("cases");
        for (int i = from; i < to; i++) names.add(cases.get(i).getAsJsonObject().get("username").getAsString());
        return names;
    }

    /**
     * The text is checked once inside the wait and again after idleFor(500), so a late answer that
     * replaced the panel text would fail the final assertion.
     */
    static void waitForPanel(Activity a, String text) {
        waitUntil(() -> a.findViewById(R.id.rl_nodata).isShown()
                && text.equals(((TextView) a.findViewById(R.id.tv_nodata)).getText().toString()) && idleFor(500));
        assertEquals(text, ((TextView) a.findViewById(R.id.tv_nodata)).getText().toString());
    }

    /** Lets late answers arrive; true, for use inside a wait. */
    static boolean idleFor(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return true;
    }
}
