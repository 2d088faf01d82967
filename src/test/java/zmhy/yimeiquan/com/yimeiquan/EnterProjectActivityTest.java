/*
 * Covers the settled-projects screen: listing projects by group, adding one through the project
 * picker and price form, editing a price and deleting a project. Each change is checked twice, in
 * the first user's "settled" object on the test server and in the list as drawn. Results between
 * screens are passed back by hand with returnResult, so the order of finish, result and resume
 * follows the real lifecycle. The price form is also checked for its one-price and range modes,
 * for refusing incomplete input, and for refusing an edit of a project no longer settled.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zmhy.yimeiquan.com.yimeiquan.view.AddPrijectPriceActivity;
import zmhy.yimeiquan.com.yimeiquan.view.AddProjectActivity;
import zmhy.yimeiquan.com.yimeiquan.view.EnterProjectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settled projects: add one with its price, edit a price, delete one; the price form. */
public class EnterProjectActivityTest extends AppTestBase {
    /**
     * Set fresh by openList before each test, with a logged-in doctor and a loaded list.
     */
    private EnterProjectActivity enter;
    private ExpandableListView list;

    @Before
    public void openList() {
        loginAs(DOCTOR);
        enter = Robolectric.buildActivity(EnterProjectActivity.class).setup().get();
        list = enter.findViewById(R.id.ex_listview);
        waitUntil(() -> list.getExpandableListAdapter() != null);
    }

    /**
     * Maps project ids to price strings, one number for a single price or "low-high" for a range.
     */
    private JsonObject settled() {
        return server.db().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("settled");
    }

    /** The list as drawn: group names, and "name price" for projects. */
    private List<String> shown() {
        // Rows exist only after layout, and only visible rows are read, so the list must fit on
        // screen.
        layOut(enter);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView price = row.findViewById(R.id.tv_price);
            String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            // Group rows have no price view, so they give just the name.
            rows.add(price == null ? name : name + " " + price.getText());
        }
        return rows;
    }

    /** Taps project child of group group; the price screen it opens for a result. */
    private ShadowActivity.IntentForResult tapProject(int group, int child) {
        layOut(enter);
        // Turns group and child into the list's flat index, then subtracts the first visible
        // position to find the drawn row; for group 0 expanded, child 1 is flat index 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        ShadowActivity.IntentForResult next = shadowOf(enter).getNextStartedActivityForResult();
        assertEquals(AddPrijectPriceActivity.class.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    private static void tapRow(ListView lv, int row) {
        // The row view comes straight from the adapter, so it need not be on screen.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Sends the finished screen's result back to the one that started it. */
    private static void returnResult(Activity from, Activity to, Intent request) {
        // The returning screen must already be finishing, so its result code and data are final
        // when handed back.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void addEditAndDeleteProjects() {
        assertEquals(Arrays.asList("光电嫩肤", "光子嫩肤 800", "皮秒祛斑 1200-1800", "玻尿酸填充", "苹果肌填充 2600"), shown());

        // + : pick 清洁补水 / 小气泡清洁 (a price range), set 200-300
        enter.findViewById(R.id.title_right_image).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(enter).getNextStartedActivityForResult();
        ActivityController<AddProjectActivity> adding = Robolectric.buildActivity(AddProjectActivity.class, toAdd.intent).setup();
        ListView groups = adding.get().findViewById(R.id.lv_father);
        waitUntil(() -> groups.getAdapter() != null);
        // Group row 1 is 清洁补水 and its child row 1 is 小气泡清洁, a range-priced project.
        tapRow(groups, 1);
        tapRow(adding.get().findViewById(R.id.lv_children), 1);
        Intent toPrice = shadowOf(adding.get()).getNextStartedActivityForResult().intent;
        Activity price = open(toPrice);
        assertEquals("小气泡清洁", ((TextView) price.findViewById(R.id.tv_project_name)).getText().toString());
        setText(price, R.id.tv_project_price_frist, "200");
        setText(price, R.id.tv_project_price_twice, "300");
        price.findViewById(R.id.bt_sumbit).performClick();
        waitUntil(price::isFinishing);
        // The new project is stored under id 112 with both bounds.
        assertEquals("200-300", settled().get("112").getAsString());
        // Pausing before the result and resuming after matches how a real result reaches a paused
        // screen, after which the picker finishes itself.
        adding.pause();
        returnResult(price, adding.get(), toPrice);
        adding.resume();
        waitUntil(adding.get()::isFinishing);
        returnResult(adding.get(), enter, toAdd.intent);
        waitUntil(() -> shown().contains("小气泡清洁 200-300"));
        assertEquals(Arrays.asList("光电嫩肤", "光子嫩肤 800", "皮秒祛斑 1200-1800", "清洁补水", "小气泡清洁 200-300",
                "玻尿酸填充", "苹果肌填充 2600"), shown());

        // a row: edit 光子嫩肤's price (one price)
        Intent toEdit = tapProject(0, 0).intent;
        Activity edit = open(toEdit);
        setText(edit, R.id.tv_project_price_frist, "900");
        edit.findViewById(R.id.bt_sumbit).performClick();
        waitUntil(edit::isFinishing);
        returnResult(edit, enter, toEdit);
        waitUntil(() -> shown().contains("光子嫩肤 900"));
        assertEquals("900", settled().get("101").getAsString());

        // a row: delete 皮秒祛斑, the second project of its group
        Intent toDelete = tapProject(0, 1).intent;
        Activity delete = open(toDelete);
        TextView deleteButton = delete.findViewById(R.id.title_right_tv);
        assertEquals("删除", deleteButton.getText().toString());
        deleteButton.performClick();
        waitUntil(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(settled().has("102"));
        returnResult(delete, enter, toDelete);
        // Only 皮秒祛斑 goes; the other rows, including the two changes above, remain in order.
        assertEquals(Arrays.asList("光电嫩肤", "光子嫩肤 900", "清洁补水", "小气泡清洁 200-300", "玻尿酸填充", "苹果肌填充 2600"), shown());
    }

    @Test
    public void priceFormAsksOnePriceOrARange() {
        // Only the lower bound of a range is filled, so the form refuses and the stored range
        // stays as seeded.
        Activity range = open(tapProject(0, 1).intent);   // 皮秒祛斑: a range
        assertTrue(range.findViewById(R.id.tv_project_price_twice).isShown());
        setText(range, R.id.tv_project_price_frist, "1000");
        range.findViewById(R.id.bt_sumbit).performClick();
        assertEquals("请输入价钱", ShadowToast.getTextOfLatestToast());
        assertFalse(range.isFinishing());
        assertEquals("1200-1800", settled().get("102").getAsString());

        Activity one = open(tapProject(0, 0).intent);   // 光子嫩肤: one price
        assertFalse(one.findViewById(R.id.tv_project_price_twice).isShown());
        // An empty single price is refused the same way.
        one.findViewById(R.id.bt_sumbit).performClick();
        assertEquals("请输入价钱", ShadowToast.getTextOfLatestToast());
        assertFalse(one.isFinishing());
        assertEquals("800", settled().get("101").getAsString());
    }

    @Test
    public void savingAPriceEditsTheSettledProject() {
        Activity edit = open(tapProject(0, 0).intent);   // 光子嫩肤: one price
        // With the project gone the save must leave it unsettled and keep the form open.
        settled().remove("101");                          // taken off meanwhile: an edit is refused, not settled anew
        setText(edit, R.id.tv_project_price_frist, "900");
        edit.findViewById(R.id.bt_sumbit).performClick();
        waitUntil(AppTestBase::requestsDone);
        assertFalse(settled().has("101"));
        assertFalse(edit.isFinishing());
    }
}
