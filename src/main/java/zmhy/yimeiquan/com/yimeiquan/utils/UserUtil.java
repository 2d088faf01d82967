package zmhy.yimeiquan.com.yimeiquan.utils;

import zmhy.yimeiquan.com.yimeiquan.bean.UserBean;

/**
 * The logged-in user: null fields mean nobody is logged in. MD5USERID goes to the server as
 * user_id, RongID is the chat token.
 */
public class UserUtil {
    public static UserBean user;
    public static String USERID;
    public static String MD5USERID;
    public static String RongID;
}
