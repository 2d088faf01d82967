package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import server.BackendServer;
import zmhy.yimeiquan.com.yimeiquan.bean.UserBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.data.IP;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free 127.0.0.1 port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String DOCTOR = "13800000001";
    public static final String UNCERTIFIED = "13800000002";
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        IP.main_url = server.url();
        IP.image_url = server.url();
        UserUtil.user = null;
        UserUtil.USERID = null;
        UserUtil.MD5USERID = null;
        UserUtil.RongID = null;
    }

    @After
    public void stopServer() {
        server.stop();
        IP.main_url = "";
        IP.image_url = "";
    }

    /** Logs in through user/login and fills UserUtil as LoginActivity does. */
    protected void loginAs(String phone) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("mobile", phone);
        kv.put("password", "123456");
        final String[] answer = new String[1];
        HttpUtils.Post(kv, "http://api.app.example/user/login", new IHttpState() {
            @Override
            public void Success(String result) {
                answer[0] = result;
            }

            @Override
            public void Error(Throwable ex) {
                answer[0] = "";
            }
        });
        waitUntil(() -> answer[0] != null);
        UserUtil.user = GsonUtils.toObj(answer[0], UserBean.class);
        UserUtil.USERID = UserUtil.user.getData().getId();
        UserUtil.MD5USERID = UserUtil.user.getData().getUser_id();
        UserUtil.RongID = UserUtil.user.getData().getRong_token();
    }

    /** An order of the backend stand-in's data. */
    protected JsonObject order(String id) {
        for (JsonElement e : server.db().getAsJsonArray("orders"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** 支付 on a booking's payment screen and one of the two choices of its dialog. */
    public static void choosePayment(Activity a, int which) {
        a.findViewById(R.id.bt_pay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** True when none of the app's requests is queued or running; their answers are then on the main looper. */
    public static boolean requestsDone() {
        try {
            Field f = HttpUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) f.get(null)).dispatcher();
            return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity the given one starts. */
    public static Intent waitForStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text a TextView of the screen (or of a row) shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays the activity's window out at phone size (720 x 1280), so lists make their rows. */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The RecyclerView inside a PullLoadMoreRecyclerView (in its SwipeRefreshLayout, child 0). */
    public static RecyclerView recyclerOf(View pullLoadMore) {
        ViewGroup swipe = (ViewGroup) ((ViewGroup) pullLoadMore).getChildAt(0);
        for (int i = 0; i < swipe.getChildCount(); i++)
            if (swipe.getChildAt(i) instanceof RecyclerView)
                return (RecyclerView) swipe.getChildAt(i);
        throw new AssertionError("no RecyclerView");
    }

    /** Rows a PullLoadMoreRecyclerView's adapter holds (0 before it has one). */
    public static int rowCount(View pullLoadMore) {
        RecyclerView.Adapter a = recyclerOf(pullLoadMore).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** Scrolls the list down to its last row, as a user's fling does (load more). */
    public static void scrollToEnd(Activity activity, View pullLoadMore) {
        layOut(activity);
        recyclerOf(pullLoadMore).scrollBy(0, 100000);
    }

    /** Pulls the list down: the SwipeRefreshLayout's listener runs as at the end of a pull (refresh). */
    public static void pullDown(View pullLoadMore) {
        Object swipe = ((ViewGroup) pullLoadMore).getChildAt(0);
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Row index of the list as drawn (laying the screen out and scrolling the row into view). */
    public static View rowAt(Activity activity, View pullLoadMore, int index) {
        RecyclerView rv = recyclerOf(pullLoadMore);
        layOut(activity);
        rv.scrollToPosition(index);
        layOut(activity);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Taps row index of the list. */
    public static void clickRow(Activity activity, View pullLoadMore, int index) {
        rowAt(activity, pullLoadMore, index).performClick();
    }
}
