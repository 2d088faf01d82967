/*
 * Exercises the account screen and each screen it opens, against the test server's data for the
 * DOCTOR user. account() logs in, builds the screen and waits until the balance and the deduction
 * list are both filled, so every test starts from loaded data. follow() taps an entry, asserts the
 * target of the started intent and opens it. The tests check the shown figures and the paging of
 * lists: 20 rows first, 25 after scrolling to the end, 20 again after a pull-down. They also check
 * that a recharge writes a prepay record and that failed loads keep the rows already shown.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zmhy.yimeiquan.com.yimeiquan.view.DetailActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyAccountActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyVouchersCodeActivity;
import zmhy.yimeiquan.com.yimeiquan.view.RechargeActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WebActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WithdrawActivity;
import zmhy.yimeiquan.com.yimeiquan.view.ZSMoneyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account, its recharge, account log, withdrawals, gift money and vouchers. */
public class MyAccountActivityTest extends AppTestBase {

    private MyAccountActivity account() {
        loginAs(DOCTOR);
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Both conditions are awaited because the balance and the deduction rows arrive
        // separately, and checking either too early would see an empty view.
        waitUntil(() -> text(account, R.id.tv_account_balance).length() > 0 && rowCount(account.findViewById(R.id.lv_deduction)) > 0);
        return account;
    }

    /** Taps an entry of the account screen and opens the screen it starts. */
    private static Activity follow(Activity from, int entry, Class<?> expected) {
        from.findViewById(entry).performClick();
        // getNextStartedActivity takes the queued intent off the list, so each follow sees only
        // the intent from its own click.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private JsonObject doctor() {
        // The first users entry is the DOCTOR account these tests log in with, so its stored
        // balance can be compared after a recharge.
        return server.db().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void accountShowsMoneyAndOpensItsRecords() {
        MyAccountActivity account = account();
        // Texts are compared exactly, with the ￥ sign, the line break between label and figure,
        // and each number's format: 1200.5 keeps one decimal, 200 has none, 616.0 has one.
        assertEquals("￥1200.5", text(account, R.id.tv_account_balance));
        assertEquals("冻结金额\n200", text(account, R.id.tv_freeze_money));
        assertEquals("累计扣费\n616.0", text(account, R.id.tv_total_deduction));
        assertEquals("￥1750.0", text(account, R.id.tv_give_money));
        assertEquals("4张", text(account, R.id.tv_card_num));
        View deductions = account.findViewById(R.id.lv_deduction);
        // Twenty rows is the first page; the row at index 1 is a credit, shown with a plus sign
        // and two decimals.
        assertEquals(20, rowCount(deductions));
        assertEquals("+23.00", text(rowAt(account, deductions, 1), R.id.tv_money));

        Activity recharge = follow(account, R.id.bt_recharge, RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.ed_paymoney)).setText("100");
        recharge.findViewById(R.id.bt_submit).performClick();
        JsonArray prepays = server.db().getAsJsonArray("prepays");
        // The prepay record is written on the server when the request arrives, so the test polls
        // the table rather than the screen.
        waitUntil(() -> prepays.size() == 1);
        // The typed 100 is sent as 100.00.
        assertEquals("100.00", prepays.get(0).getAsJsonObject().get("recharge").getAsString());
        assertEquals(1200.5, doctor().get("account_balance").getAsDouble(), 0.001);   // WeChat paid nothing
        Activity protocol = follow(recharge, R.id.tv_recharge_protocol, WebActivity.class);
        assertTrue(protocol.getIntent().getStringExtra("url").contains("recharge-protocol"));

        // Each entry is tapped from the account screen itself, not from the screen opened before
        // it.
        Activity log = follow(account, R.id.tv_account_detail, DetailActivity.class);
        waitUntil(() -> rowCount(log.findViewById(R.id.lv_detail)) == 20);
        assertEquals("账户充值", text(rowAt(log, log.findViewById(R.id.lv_detail), 0), R.id.tv_type_stats));

        Activity withdrawals = follow(account, R.id.tv_withdraw, WithdrawActivity.class);
        waitUntil(() -> rowCount(withdrawals.findViewById(R.id.lv_withdraw)) == 6);
        assertEquals("待审核", text(rowAt(withdrawals, withdrawals.findViewById(R.id.lv_withdraw), 0), R.id.tv_money));

        Activity gifts = follow(account, R.id.rl_give_money, ZSMoneyActivity.class);
        waitUntil(() -> rowCount(gifts.findViewById(R.id.lv_withdraw)) == 20);
        assertEquals("邀请医生奖励", text(rowAt(gifts, gifts.findViewById(R.id.lv_withdraw), 0), R.id.tv_title));

        FragmentActivity vouchers = (FragmentActivity) follow(account, R.id.rl_vouchers, MyVouchersCodeActivity.class);
        TabLayout tabs = vouchers.findViewById(R.id.tab_title);
        assertEquals("可用", tabs.getTabAt(0).getText());
        assertEquals("已过期", tabs.getTabAt(1).getText());
        // The pager's fragments need a layout pass before their views exist for lv_order to be
        // looked up.
        layOut(vouchers);
        // Fragments 0 and 1 back the 可用 and 已过期 tabs in that order; both load without being
        // selected, so their rows are awaited together.
        View usable = vouchers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_order);
        View expired = vouchers.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_order);
        waitUntil(() -> rowCount(usable) == 4 && rowCount(expired) == 3);
        // Selecting the second tab has to move the pager to page 1 as well.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) vouchers.findViewById(R.id.vp_orderpage)).getCurrentItem());
        assertEquals("春节券", text(rowAt(vouchers, expired, 0), R.id.tv_name));
    }

    @Test
    public void giftMoneyPagesByRowOffset() {
        Activity gifts = follow(account(), R.id.rl_give_money, ZSMoneyActivity.class);
        View list = gifts.findViewById(R.id.lv_withdraw);
        waitUntil(() -> rowCount(list) == 20);
        // Reaching the end loads a second page: 25 rows means 5 were added, and row 24 is the last
        // of them.
        scrollToEnd(gifts, list);
        waitUntil(() -> rowCount(list) == 25);
        assertEquals("金额:130.00", text(rowAt(gifts, list, 24), R.id.tv_money));
        // A pull-down reloads from the start and replaces the rows, so the count falls back to 20.
        pullDown(list);
        waitUntil(() -> rowCount(list) == 20);
    }

    @Test
    public void deductionsPageFromOne() {
        MyAccountActivity account = account();
        View list = account.findViewById(R.id.lv_deduction);
        assertEquals("平台服务费", text(rowAt(account, list, 0), R.id.tv_title));
        // The first page starts with a 平台服务费 row; after load more the 25th row is a debit of
        // 92.00.
        scrollToEnd(account, list);
        waitUntil(() -> rowCount(list) == 25);
        assertEquals("-92.00", text(rowAt(account, list, 24), R.id.tv_money));
        pullDown(list);
        waitUntil(() -> rowCount(list) == 20);
    }

    @Test
    public void refusedRechargeAndFailedLoad() {
        Activity recharge = follow(account(), R.id.bt_recharge, RechargeActivity.class);
        // No amount is typed, so the screen refuses the empty field and no prepay reaches the
        // server.
        recharge.findViewById(R.id.bt_submit).performClick();
        waitForToast("请输入正确的充值金额");
        assertEquals(0, server.db().getAsJsonArray("prepays").size());

        server.stop();
        // Earlier toasts are cleared so the 网络错误 awaited next can only come from the new screen's
        // load.
        ShadowToast.reset();
        // A fresh account screen is built after the server stops, so its very first load fails.
        Robolectric.buildActivity(MyAccountActivity.class).setup();
        waitForToast("网络错误");
    }

    @Test
    public void failedReloadsKeepTheRecordsShown() {
        MyAccountActivity account = account();
        Activity log = follow(account, R.id.tv_account_detail, DetailActivity.class);
        Activity withdrawals = follow(account, R.id.tv_withdraw, WithdrawActivity.class);
        View logList = log.findViewById(R.id.lv_detail), withdrawList = withdrawals.findViewById(R.id.lv_withdraw);
        waitUntil(() -> rowCount(logList) == 20 && rowCount(withdrawList) == 6);
        // With the server down, a load more on the log and a pull-down on the withdrawals both
        // fail; the test then waits until no request is still running.
        server.stop();
        scrollToEnd(log, logList);
        pullDown(withdrawList);
        waitUntil(AppTestBase::requestsDone);
        assertEquals(View.GONE, ((ViewGroup) logList).getChildAt(1).getVisibility());   // the load-more footer
        assertEquals(View.GONE, log.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals(View.GONE, withdrawals.findViewById(R.id.rl_nodata).getVisibility());
        // Both failures keep the 20 and 6 rows already shown, and the no-data panels stay hidden
        // because data is present.
        assertEquals(20, rowCount(logList));
        assertEquals(6, rowCount(withdrawList));
    }
}
