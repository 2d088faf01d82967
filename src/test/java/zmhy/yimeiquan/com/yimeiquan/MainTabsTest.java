/*
 * Checks that tapping the bottom tabs of MainActivity, after a DOCTOR login, leaves only the
 * matching fragment visible. shown() idles the main looper so the fragment changes from a click
 * are applied, then appends one name per visible fragment. Two visible fragments would give a mix
 * such as "homecase", which fails the equality checks.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import zmhy.yimeiquan.com.yimeiquan.fragments.CaseFragment;
import zmhy.yimeiquan.com.yimeiquan.fragments.HomeFragment;
import zmhy.yimeiquan.com.yimeiquan.fragments.MyFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bottom tabs show one screen at a time. */
public class MainTabsTest extends AppTestBase {

    /** Which of home, cases and my is on screen, as "home", "case", "my" or a mix. */
    private static String shown(AppCompatActivity main) {
        // Tab clicks queue fragment changes on the main looper; without idling, the list would
        // still show the previous tab.
        shadowOf(getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Hidden fragments stay in the manager, so visibility, not presence, decides what
            // counts as shown.
            if (!f.isVisible()) continue;
            if (f instanceof HomeFragment) s.append("home");
            if (f instanceof CaseFragment) s.append("case");
            if (f instanceof MyFragment) s.append("my");
        }
        return s.toString();
    }

    @Test
    public void tabsSwitchTheScreenShown() {
        loginAs(DOCTOR);
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("home", shown(main));
        main.findViewById(R.id.tv_tab_case).performClick();
        assertEquals("case", shown(main));
        main.findViewById(R.id.tv_tab_my).performClick();
        assertEquals("my", shown(main));
        // Returning to a tab already shown once checks that it can be shown again, not only
        // created the first time.
        main.findViewById(R.id.tv_tab_case).performClick();
        assertEquals("case", shown(main));
        main.findViewById(R.id.tv_tab_home).performClick();
        assertEquals("home", shown(main));
    }
}
