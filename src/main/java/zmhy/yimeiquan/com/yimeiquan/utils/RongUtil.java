/*
 * Passes the token to RongIM.connect and logs the result in both callbacks. Nothing is returned or
 * reported to the caller.
 */
package zmhy.yimeiquan.com.yimeiquan.utils;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Connects the chat service with the user's token.
 */
public class RongUtil {
    public static void connet(Context context, String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String token) {
                LogUtils.i("融云连接成功");
            }

            @Override
            public void onError(String errorMsg) {
                // The failure message is appended to the log line.
                LogUtils.i("融云连接失败:" + errorMsg);
            }
        });
    }
}
