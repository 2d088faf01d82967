package zmhy.yimeiquan.com.yimeiquan.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtils {
    public static void i(Object msg) {
        Log.i("yimeiquan", String.valueOf(msg));
    }
}
