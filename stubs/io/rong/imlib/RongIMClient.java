package io.rong.imlib;

/**
 * Stand-in for RongCloud's IM client (io.rong.imlib.RongIMClient). The chat service is not part of
 * this build: the client only keeps the token it was connected with.
 */
public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private String token;

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Answer of a connect: success with the token, or the reason it failed. */
    public interface ConnectCallback {
        void onSuccess(String token);

        void onError(String errorMsg);
    }

    public void connect(String token, ConnectCallback callback) {
        this.token = token;
        if (token == null || token.length() == 0) {
            this.token = null;
            callback.onError("token为空");
        } else {
            callback.onSuccess(token);
        }
    }

    public void disconnect() {
        token = null;
    }
}
