/*
 * Checks that a phone number and a password were entered and posts them to the login endpoint. On
 * success the callback saves three values to preferences, copies them into UserUtil's static
 * fields, connects through RongUtil, and posts message 1. The handler then finishes, first
 * starting MainActivity unless the type extra is 1. A refusal or a network error posts message 2
 * with errMsg set, which shows a toast and leaves the form filled in.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.MainActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.UserBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.JudgeUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.PreferencesUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.RongUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

/**
 * 登录. The login is saved in the "user" preferences that WelcomeActivity reads. Opened with type
 * 1 (from a screen that needs a login) it returns to that screen, else it opens MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText edPhone;
    EditText edPassword;
    MyLoadingView myLoadingView;
    String errMsg;
    /**
     * From the "type" extra; 0 when it is absent.
     */
    int type;

    /**
     * 1 logged in, 2 refused or failed (errMsg says why).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden for both outcomes, so the form becomes usable again after a failure.
            myLoadingView.hide();
            switch (msg.what) {
                case 1:
                    // With type 1 only finish() runs, which returns to whichever screen lies below
                    // in the back stack.
                    if (type != 1) {
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    finish();
                    break;
                case 2:
                    ToastUtil.showMessage(context, errMsg);
                    break;
            }
        }
    };

    @Override
    protected int ContextView() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.title_title)).setText("登录");
        myLoadingView = (MyLoadingView) findViewById(R.id.my_loading);
        edPhone = (EditText) findViewById(R.id.ed_phone);
        edPassword = (EditText) findViewById(R.id.ed_password);
        findViewById(R.id.bt_login).setOnClickListener(this);
    }

    /**
     * Only bt_login registers this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View view) {
        // Both fields are trimmed, so surrounding spaces are neither checked nor sent.
        String phone = edPhone.getText().toString().trim();
        String password = edPassword.getText().toString().trim();
        if (JudgeUtils.isEmpty(phone)) {
            ToastUtil.showMessage(context, "请输入手机号");
            return;
        }
        if (JudgeUtils.isEmpty(password)) {
            ToastUtil.showMessage(context, "请输入密码");
            return;
        }
        // The spinner appears only after both checks pass, so a failed check never leaves it
        // showing.
        myLoadingView.show();
        HashMap<String, String> kv = new HashMap<>();
        kv.put("mobile", phone);
        kv.put("password", password);
        HttpUtils.Post(kv, "http://api.app.example/user/login", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                UserBean bean = GsonUtils.toObj(result, UserBean.class);
                if (1 == bean.getError()) {
                    // Stored in the "user" preferences: userIdMD5 takes the response's user_id,
                    // userId its id, and rongToken its rong_token.
                    PreferencesUtils.putStringPreference(context, "user", "userIdMD5", bean.getData().getUser_id());
                    PreferencesUtils.putStringPreference(context, "user", "userId", bean.getData().getId());
                    PreferencesUtils.putStringPreference(context, "user", "rongToken", bean.getData().getRong_token());
                    // The static fields are set together with the preferences, so the running
                    // process has the login at once without reading them back.
                    UserUtil.user = bean;
                    UserUtil.USERID = bean.getData().getId();
                    UserUtil.MD5USERID = bean.getData().getUser_id();
                    UserUtil.RongID = bean.getData().getRong_token();
                    // The connection is started inside the callback, before message 1 finishes the
                    // screen.
                    RongUtil.connet(context, UserUtil.RongID);
                    handler.sendEmptyMessage(1);
                } else {
                    errMsg = bean.getErrorMsg();
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex.toString());
                errMsg = "网络错误";
                handler.sendEmptyMessage(2);
            }
        });
    }
}
