package io.rong.imkit;

import android.content.Context;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud's IM kit (io.rong.imkit.RongIM). Chat is not part of this build: it keeps
 * the connection and the current user, and a private chat only says that chat is unavailable.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private UserInfo currentUserInfo;

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Toast.makeText(context, "聊天不可用", Toast.LENGTH_SHORT).show();
    }

    public void logout() {
        currentUserInfo = null;
        RongIMClient.getInstance().disconnect();
    }
}
