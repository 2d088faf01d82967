/*
 * Checks the home tab of the main screen: the ad banner, the tiles that open other screens, and
 * the banner's timer. The banner pager starts at a large multiple of the ad count and moves
 * forward by itself, which is checked for a normal start and for ads that arrive before the first
 * resume. Tiles are clicked one after another and each started screen is read back in turn. With
 * the ads failing, the fragment's private timer field is read by reflection to see that pausing
 * clears it and resuming makes it again.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import zmhy.yimeiquan.com.yimeiquan.fragments.HomeFragment;
import zmhy.yimeiquan.com.yimeiquan.utils.data.IP;

import zmhy.yimeiquan.com.yimeiquan.view.AppointmentActivity;
import zmhy.yimeiquan.com.yimeiquan.view.CaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.LoginActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyOrderActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyPatientActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's ad banner and its tiles. */
public class HomeFragmentTest extends AppTestBase {

    /** Clicks a tile and returns the screen it starts. */
    private static Intent tap(Activity main, int tile) {
        // Returns the next started screen, or null if the click started none.
        main.findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void bannerFillsAndMovesOnAndTilesOpenTheirScreens() {
        loginAs(DOCTOR);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        ViewPager banner = (ViewPager) main.findViewById(R.id.banner);
        waitUntil(() -> banner.getAdapter() != null);
        // the pager starts at ads * 10000: the three ads of position 1
        assertEquals(3, banner.getCurrentItem() / 10000);
        int first = banner.getCurrentItem();
        // A later item shows the timer has moved the banner on at least once.
        waitUntil(() -> banner.getCurrentItem() > first);

        assertEquals(AppointmentActivity.class.getName(), tap(main, R.id.ll_appointment).getComponent().getClassName());
        assertEquals(CaseActivity.class.getName(), tap(main, R.id.ll_case).getComponent().getClassName());
        assertEquals(MyPatientActivity.class.getName(), tap(main, R.id.ll_my_patient).getComponent().getClassName());
        Intent mine = tap(main, R.id.ll_my_order);
        assertEquals(MyOrderActivity.class.getName(), mine.getComponent().getClassName());
        // Both order tiles open the same screen and differ only by typeId, 1 for mine and 2 for
        // the platform's.
        assertEquals(1, mine.getIntExtra("typeId", 0));
        Intent platform = tap(main, R.id.ll_pingtai_order);
        assertEquals(MyOrderActivity.class.getName(), platform.getComponent().getClassName());
        assertEquals(2, platform.getIntExtra("typeId", 0));
        // Pausing at the end stops the banner timer, as the last test shows.
        controller.pause();
    }

    @Test
    public void loggedOutTileOpensLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = tap(controller.get(), R.id.ll_my_patient);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login is opened with type 1, alongside the not-logged-in toast.
        assertEquals(1, next.getIntExtra("type", 0));
        waitForToast("您还没有登录,请登录!");
        controller.pause();
    }

    @Test
    public void bannerShowsTheFirstAdWhenLoadedBeforeTheFirstResume() {
        // Only create and start run here, so the ads can load before the screen is ever resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        ViewPager banner = (ViewPager) controller.get().findViewById(R.id.banner);
        waitUntil(() -> banner.getAdapter() != null);
        controller.resume();
        shadowOf(getMainLooper()).idle();
        // After the first resume the pager sits exactly on the first ad, 3 ads times 10000.
        assertEquals(3 * 10000, banner.getCurrentItem());
        waitUntil(() -> banner.getCurrentItem() == 3 * 10000 + 1);   // then the timer moves it on
        controller.pause();
    }

    @Test
    public void bannerTimerStopsWhenLeftAfterTheAdsFailed() throws Exception {
        IP.main_url = "http://127.0.0.1:1";                   // nothing listens there: the ads never come
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(AppTestBase::requestsDone);
        // Fragment 0 of the main screen is taken to be HomeFragment, whose private timer is read
        // directly.
        Object home = controller.get().getSupportFragmentManager().getFragments().get(0);
        Field timer = HomeFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        controller.pause();
        shadowOf(getMainLooper()).idle();
        // Pausing must clear the timer even though the ads never loaded, and resuming must create
        // it again.
        assertNull(timer.get(home));
        controller.resume();
        shadowOf(getMainLooper()).idle();
        assertNotNull(timer.get(home));
        controller.pause();
    }
}
