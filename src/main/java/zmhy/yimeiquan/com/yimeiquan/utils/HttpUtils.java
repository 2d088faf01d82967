/*
 * Every request goes through enqueue, which rewrites the host and runs the call on one shared
 * OkHttp client, off the main thread. Post builds a form body from the map plus user_id. It hands
 * the answer to the main-thread Handler, so IHttpState callbacks may touch views.
 */
package zmhy.yimeiquan.com.yimeiquan.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.data.IP;

/**
 * Form POSTs to the server. The logged-in user's id goes along as user_id, and the answer comes
 * back on the main thread.
 */
public class HttpUtils {
    static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When IP.main_url is set, it replaces the scheme, host and port of the url.
     */
    static String url(String url) {
        // Only the leading scheme and host, up to the first slash after "://", are replaced; the
        // path and query stay as they were.
        return JudgeUtils.isEmpty(IP.main_url) ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", IP.main_url);
    }

    public static void Post(Map<String, String> kv, String url, final IHttpState state) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : kv.entrySet()) {
            // Entries whose value is null are left out of the form, so callers can put optional
            // fields into the map without checking them.
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        // Added after the map, so a user_id key in the map would be sent twice. When nobody is
        // logged in, the field is left out.
        if (UserUtil.MD5USERID != null) form.add("user_id", UserUtil.MD5USERID);
        enqueue(url, form.build(), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state.Error(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on OkHttp's thread, because it is network I/O and can
                // only be read once. Any HTTP status, not just 2xx, ends in Success.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state.Success(result);
                    }
                });
            }
        });
    }

    static void enqueue(String url, RequestBody body, Callback callback) {
        client.newCall(new Request.Builder().url(url(url)).post(body).build()).enqueue(callback);
    }
}
