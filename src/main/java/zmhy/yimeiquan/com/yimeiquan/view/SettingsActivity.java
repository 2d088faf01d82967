/*
 * Settings screen with two actions: clearing the app cache and logging out. initView wires the
 * back arrow, the clear row and the log-out text to onClick, and hides log-out when UserUtil.user
 * is null. initData then fills tvSum with the cache size that CleanMessageUtil reports. Both
 * actions ask for confirmation in an AlertDialog first. A confirmed clear recomputes and
 * redisplays the size; a confirmed log-out wipes the saved user preferences and the static
 * UserUtil fields, disconnects and logs out of RongIM, and closes the screen.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.utils.CleanMessageUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;

/**
 * 设置页面
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row that opens the clear-cache dialog; tvSum beside it holds the size text.
     */
    RelativeLayout rlClear;
    TextView tvSum;
    TextView tv_off;

    @Override
    protected int ContextView() {
        return R.layout.activity_settings;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        // context is inherited state that the dialogs and cache calls below read, so it is set
        // here before any click can arrive.
        context = this;
        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("设置");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);
        rlClear = (RelativeLayout) findViewById(R.id.rl_clear);
        tvSum = (TextView) findViewById(R.id.tv_sum);
        rlClear.setOnClickListener(this);
        tv_off = (TextView) findViewById(R.id.tv_off);
        tv_off.setOnClickListener(this);
        // Log-out is offered only while a user object is loaded; with none, the view is gone and
        // its click can never fire.
        if (UserUtil.user==null) {
            tv_off.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        super.initData();
        // getTotalCacheSize is declared to throw; on failure the exception is only logged and
        // tvSum keeps its layout text.
        try {
            String cacheSize = CleanMessageUtil.getTotalCacheSize(context);
            tvSum.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image://返回
                finish();
                break;
            case R.id.rl_clear:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("确认清理手机缓存");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Clearing happens before the size is read again, so the label shows what
                        // remains afterwards.
                        CleanMessageUtil.clearAllCache(context);
                        try {
                            String cacheSize = CleanMessageUtil.getTotalCacheSize(context);
                            tvSum.setText(cacheSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
                break;
            case R.id.tv_off:
                AlertDialog.Builder offbuilder = new AlertDialog.Builder(context);
                // Here the 确定 button is registered as the negative button and 取消 as the positive
                // one; only 确定 acts.
                offbuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears the whole user preference file, then nulls each static UserUtil
                        // field so no screen keeps the old identity, and drops the RongIM
                        // connection before closing.
                        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();
                        UserUtil.user = null;
                        UserUtil.RongID = null;
                        UserUtil.MD5USERID = null;
                        UserUtil.USERID = null;
                        RongIMClient.getInstance().disconnect();
                        RongIM.getInstance().logout();
                        finish();
                    }
                });
                offbuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                offbuilder.setTitle("确定退出?");
                offbuilder.show();
                break;

        }
    }
}
