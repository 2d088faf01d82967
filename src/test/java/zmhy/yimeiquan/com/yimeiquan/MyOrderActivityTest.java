/*
 * Tests the order list screen, which is built with a typeId extra: 1 gives the title 我的订单 and 2
 * gives 平台订单. Its ViewPager holds five status tabs, each a fragment with a RecyclerView in
 * lv_order. shownPage and shownList reach the current one through the FragmentPagerAdapter, and
 * count() reads the adapter's item count rather than the laid-out children. The tests cover
 * paging, the tab filters, opening a row into WebActivity with pay and delete buttons, and
 * failures that end in a toast or the no-data panel; orderIds() reads the server's orders table to
 * see what a delete removed.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import zmhy.yimeiquan.com.yimeiquan.view.AppointmentApayActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyOrderActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WebActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders in five status tabs, paging, and a row's order page with its pay and delete buttons. */
public class MyOrderActivityTest extends AppTestBase {

    @Test
    public void ordersPageAndARowOpensItsPageToPayOrDelete() {
        Activity a = openOrders(1);
        assertEquals("我的订单", ((TextView) a.findViewById(R.id.title_title)).getText().toString());
        TabLayout tabs = a.findViewById(R.id.tab_title);
        assertEquals(5, tabs.getTabCount());
        assertEquals("待支付", tabs.getTabAt(1).getText().toString());

        RecyclerView rows = shownList(a);
        waitUntil(() -> count(rows) == 20);                    // the first page of 26 type-1 orders
        rows.scrollBy(0, 100000);                              // load more appends the rest
        waitUntil(() -> count(rows) == 26);
        // The list's grandparent is the container that pullDown drags to refresh.
        pullDown((View) rows.getParent().getParent());
        waitUntil(() -> count(rows) == 20);                    // refresh replaces them with page one
        // After the refresh the list scrolls back and the looper idles, so the first child laid
        // out is row 0.
        rows.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();

        View first = rows.getChildAt(0);
        // The first row is order 51, unpaid; tapping it opens its web page with orderid=51 in the
        // url.
        assertEquals("YM2030011500051", cell(first, R.id.tv_order_code));
        assertEquals("未支付", cell(first, R.id.tv_amount_status));
        first.performClick();
        Intent web = waitForStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("orderid=51"));

        // The order page shows ll_info. Its pay button starts AppointmentApayActivity with the
        // order id as the string "51", and its delete button removes order 51 on the server.
        Activity page = open(web);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_info).getVisibility());
        page.findViewById(R.id.bt_see_info).performClick();
        Intent pay = waitForStarted(page);
        assertEquals(AppointmentApayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("51", pay.getStringExtra("orderId"));
        page.findViewById(R.id.bt_see_del).performClick();
        waitUntil(() -> !orderIds().contains("51"));
    }

    @Test
    public void deletingFromTheOrderPageSaysHowItWent() {
        loginAs(DOCTOR);
        // WebActivity is opened directly with the extras a row would pass, here for the unpaid
        // type-1 order 51.
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("typeId", 1)
                .putExtra("order_type", 1).putExtra("orderStats", 1).putExtra("isPaied", 0).putExtra("order", "51"));
        page.findViewById(R.id.bt_see_del).performClick();
        waitForToast("删除成功");
        assertFalse(orderIds().contains("51"));
        // The loading view is hidden again after the delete succeeds, and below after it fails.
        assertEquals(View.GONE, page.findViewById(R.id.my_loading).getVisibility());

        // A second delete with the server down gives 网络错误.
        server.stop();
        page.findViewById(R.id.bt_see_del).performClick();
        waitForToast("网络错误");
        assertEquals(View.GONE, page.findViewById(R.id.my_loading).getVisibility());
    }

    @Test
    public void eachTabShowsOnlyItsStatus() {
        Activity a = openOrders(2);
        assertEquals("平台订单", ((TextView) a.findViewById(R.id.title_title)).getText().toString());
        Set<String> platform = new HashSet<>();
        // Collects every type-2 order number so that each row shown on any tab can be checked
        // against the platform orders.
        for (JsonElement e : server.db().getAsJsonArray("orders"))
            if (e.getAsJsonObject().get("type").getAsInt() == 2) platform.add(e.getAsJsonObject().get("order_sn").getAsString());
        // Expected status text per tab index; null skips the status check for tabs 0 and 1, and
        // tab 1 is checked below by payment state instead.
        String[] status = {null, null, "已确认", "已完成", "已取消"};
        // The TabLayout's first child is the strip holding one view per tab, so clicking those
        // views stands in for a user's tap.
        ViewGroup tabViews = (ViewGroup) ((TabLayout) a.findViewById(R.id.tab_title)).getChildAt(0);
        for (int tab = 0; tab < 5; tab++) {
            tabViews.getChildAt(tab).performClick();
            shadowOf(getMainLooper()).idle();
            RecyclerView rows = shownList(a);
            // Only the laid-out children are checked, not every item in the adapter.
            waitUntil(() -> rows.getChildCount() > 0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                assertTrue(platform.contains(cell(row, R.id.tv_order_code)));
                if (status[tab] != null) assertEquals(status[tab], cell(row, R.id.tv_project_status));
                if (tab == 1) {
                    // The 待支付 tab may only hold unpaid orders that are not cancelled.
                    assertEquals("未支付", cell(row, R.id.tv_amount_status));
                    assertTrue(!cell(row, R.id.tv_project_status).equals("已取消"));
                }
            }
        }
        tabViews.getChildAt(1).performClick();                // back to 待支付, three tabs away: its rows again
        shadowOf(getMainLooper()).idle();
        waitUntil(() -> count(shownList(a)) > 0);
    }

    @Test
    public void failedLoadsShowTheEndOfListOrTheNoDataPanel() {
        Activity a = openOrders(1);
        RecyclerView rows = shownList(a);
        waitUntil(() -> count(rows) == 20);
        server.stop();
        // With the server stopped the load more fails; the list shows 没有更多了 and keeps its 20 rows.
        rows.scrollBy(0, 100000);
        waitForToast("没有更多了");
        assertEquals(20, count(rows));
        ((TabLayout) a.findViewById(R.id.tab_title)).getTabAt(3).select();   // a page not loaded yet
        shadowOf(getMainLooper()).idle();
        // Tab 3 had never loaded, so its failed first load shows the no-data panel instead of
        // rows.
        View noData = shownPage(a).findViewById(R.id.rl_nodata);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedFirstLoadShowsTheNoDataPanel() {
        loginAs(DOCTOR);
        server.db().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("user_id", "0");   // the login expired: 请先登录
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("typeId", 1);
        View page = shownPage(Robolectric.buildActivity(MyOrderActivity.class, in).setup().get());
        waitUntil(() -> page.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        // The spinner is hidden once the refused load has been handled.
        assertEquals(View.GONE, page.findViewById(R.id.my_loading).getVisibility());
    }

    /**
     * Logs in as DOCTOR first so the list loads that user's orders.
     */
    private Activity openOrders(int typeId) {
        loginAs(DOCTOR);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("typeId", typeId);
        return Robolectric.buildActivity(MyOrderActivity.class, in).setup().get();
    }

    /** The page the tabs show now. */
    private static View shownPage(Activity a) {
        ViewPager pager = a.findViewById(R.id.vp_orderpage);
        // Reads the view of the fragment that the adapter gives for the pager's current position.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static RecyclerView shownList(Activity a) {
        return recyclerOf(shownPage(a).findViewById(R.id.lv_order));
    }

    private static int count(RecyclerView rows) {
        // Zero until an adapter is set, so waits can poll before the first load finishes.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Set<String> orderIds() {
        Set<String> ids = new HashSet<>();
        // Ids are collected as strings, matching the "51" that the delete checks look for.
        for (JsonElement e : server.db().getAsJsonArray("orders")) ids.add(e.getAsJsonObject().get("id").getAsString());
        return ids;
    }
}
