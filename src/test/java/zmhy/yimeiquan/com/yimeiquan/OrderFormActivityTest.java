/*
 * Runs OrderFormActivity under Robolectric as a logged-in doctor. The tests check that its three
 * selector buttons leave exactly one of three order fragments visible. The fragments are tagged
 * orderFragment0 to orderFragment2, and each holds a pager of status tabs whose current page
 * carries an order list. form finds a fragment by its tag, and shownList goes from that fragment
 * through its pager's adapter to the RecyclerView on the current page. The second test recreates
 * the activity first, and the fragment manager must still hold three fragments.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zmhy.yimeiquan.com.yimeiquan.view.OrderFormActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Order forms: the three buttons switch between the three order types' lists. */
public class OrderFormActivityTest extends AppTestBase {

    @Test
    public void threeButtonsSwitchTheOrderType() {
        loginAs(DOCTOR);
        // setup() runs the activity through create, start and resume, so the buttons and fragments
        // exist before any click.
        OrderFormActivity a = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
        int[] buttons = {R.id.tv_select_1, R.id.tv_select_2, R.id.tv_select_3};
        // Each entry is the first row's order code for the type with the same index.
        String[] firstOrder = {"YM2030011500051", "YM2024052700047", "YM2024121100050"};   // newest of type 1, 2, 3
        for (int type = 0; type < 3; type++) {
            // Type 0 is shown at start, so the first button is never clicked; later passes click
            // the button for that type.
            if (type > 0) a.findViewById(buttons[type]).performClick();
            // Idling the main looper runs the work the click posted, such as fragment
            // transactions, before visibility is read.
            shadowOf(getMainLooper()).idle();
            for (int other = 0; other < 3; other++)
                assertEquals(other == type ? View.VISIBLE : View.GONE, form(a, other).getView().getVisibility());
            RecyclerView rows = shownList(form(a, type));
            // Rows arrive only after the list loads, so the test waits for a first child before
            // reading its order code.
            waitUntil(() -> rows.getChildCount() > 0);
            assertEquals(firstOrder[type], ((TextView) rows.getChildAt(0).findViewById(R.id.tv_order_code)).getText().toString());
        }
        // After the loop the third type is still selected, and its current tab lists three orders.
        assertEquals(3, shownList(form(a, 2)).getAdapter().getItemCount());
        // The selected button's text turns #76B7B7, while an unselected one stays white.
        assertEquals(Color.parseColor("#76B7B7"), ((TextView) a.findViewById(R.id.tv_select_3)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.tv_select_1)).getCurrentTextColor());
    }

    @Test
    public void recreatedFormKeepsItsThreeLists() {
        loginAs(DOCTOR);
        // recreate() tears down the set-up activity and builds a new one from its saved state;
        // c.get() then returns the new instance.
        ActivityController<OrderFormActivity> c = Robolectric.buildActivity(OrderFormActivity.class).setup().recreate();
        OrderFormActivity a = c.get();
        a.findViewById(R.id.tv_select_2).performClick();
        shadowOf(getMainLooper()).idle();
        // A count of three means recreation kept the existing fragments and did not add a second
        // set.
        assertEquals(3, a.getSupportFragmentManager().getFragments().size());
        for (int i = 0; i < 3; i++) assertEquals(i == 1 ? View.VISIBLE : View.GONE, form(a, i).getView().getVisibility());
    }

    private static Fragment form(OrderFormActivity a, int i) {
        // The tag is orderFragment plus the index, so index 2 gives orderFragment2.
        return a.getSupportFragmentManager().findFragmentByTag("orderFragment" + i);
    }

    /** The list of the status tab the form shows now. */
    private static RecyclerView shownList(Fragment form) {
        // The pager is looked up inside the form's own view, so another form's pager is never
        // picked.
        ViewPager pager = form.getView().findViewById(R.id.vp_orderpage);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return recyclerOf(page.findViewById(R.id.lv_order));
    }
}
