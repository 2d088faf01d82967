/*
 * Splash screen that waits three seconds on a background thread, then routes the user to login or
 * to main. With no saved userIdMD5 it sends message 2 to the handler. Otherwise it loads the saved
 * ids and the Rong token into UserUtil, connects RongIM, and posts a user-info request. On success
 * the request stores the parsed user and sends message 1; a network error instead wipes the saved
 * user data and opens login directly. The handler then decides between the main and login screens.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.MainActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.UserBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.PreferencesUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.RongUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;

/**
 * 欢迎页
 */

public class WelcomeActivity extends BaseActivity {

    @Override
    protected int ContextView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isSlideBack() {
        // Besides answering, this sets the inherited isPhoneState flag to false.
        isPhoneState=false;
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The wait runs off the main thread so the welcome layout stays drawn; screen
                    // changes come later from the handler or the HTTP callbacks.
                    sleep(3000);
                    String userIdMD5 = PreferencesUtils.getStringPreference(context, "user", "userIdMD5", null);
                    if (userIdMD5 == null) {
                        //未登录
                        handler.sendEmptyMessage(2);
                    } else {
                        // USERID first takes the MD5 id, then is overwritten by the plain userId a
                        // few lines down; MD5USERID keeps the MD5 value.
                        UserUtil.USERID = userIdMD5;
                        UserUtil.MD5USERID = PreferencesUtils.getStringPreference(context, "user", "userIdMD5", null);
                        UserUtil.USERID = PreferencesUtils.getStringPreference(context, "user", "userId", null);
                        UserUtil.RongID = PreferencesUtils.getStringPreference(context, "user", "rongToken", null);
                        // The token read above defaults to null when it was never saved, and it is
                        // passed on as read.
                        RongUtil.connet(context, UserUtil.RongID);
                        //登录
                        HashMap<String, String> kv = new HashMap<>();
                        // Sent with no parameters of its own.
                        HttpUtils.Post(kv, "http://api.app.example/user/user-info", new IHttpState() {
                            @Override
                            public void Success(String result) {
                                UserUtil.user = GsonUtils.toObj(result, UserBean.class);
                                //设置当前用户信息（融云）; a refused answer has no data and goes on to login
                                if (UserUtil.user.getError() == 1)
                                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(UserUtil.USERID, UserUtil.user.getData().getUsername(), Uri.parse(UserUtil.user.getData().getHead_img_url())));
                                handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void Error(Throwable ex) {
                                // Any failure is treated as a lost session: the user file and
                                // static ids are cleared the same way as log-out in settings, so
                                // the next start goes straight to login.
                                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.commit();
                                UserUtil.user = null;
                                UserUtil.RongID = null;
                                UserUtil.MD5USERID = null;
                                UserUtil.USERID = null;
                                startActivity(new Intent(context, LoginActivity.class));
                                finish();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The handler is created with the activity on the main thread, so its messages run there.
     * Message 1 opens main only when the parsed error is 1 and otherwise falls back to 2. Message
     * 2 opens login. Neither opens anything once the user has left the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing())
                return;
            switch (msg.what) {
                case 1:
                    if (UserUtil.user.getError() == 1) {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    } else {
                        //登录的 未获取数据
                        handler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                    break;
            }
        }
    };
}
