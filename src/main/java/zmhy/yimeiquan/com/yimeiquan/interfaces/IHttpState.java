package zmhy.yimeiquan.com.yimeiquan.interfaces;

/**
 * Answer of HttpUtils.Post, delivered on the main thread: the response body, or the failure.
 */
public interface IHttpState {
    void Success(String result);

    void Error(Throwable ex);
}
