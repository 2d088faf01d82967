/*
 * Shows the profile page: user name, avatar, background image, the commissioner contact row, and
 * either a role link or the certification area. It also routes taps on its entries to other
 * screens. findViews binds the views and makes this fragment their click listener. initUserData
 * then fills them from the shared UserUtil.user, first in onActivityCreated and again on every
 * onResume, so changes made on other screens show up on return. When UserUtil.user is null the
 * page falls back to a logged-out look, and onClick sends every tap except settings to the login
 * screen.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.UserBean;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.view.EnterProjectActivity;
import zmhy.yimeiquan.com.yimeiquan.view.LoginActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyAccountActivity;
import zmhy.yimeiquan.com.yimeiquan.view.OrderFormActivity;
import zmhy.yimeiquan.com.yimeiquan.view.RzRolue2Activity;
import zmhy.yimeiquan.com.yimeiquan.view.SettingsActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WebActivity;
import zmhy.yimeiquan.com.yimeiquan.widgets.CirImageView;
import zmhy.yimeiquan.com.yimeiquan.widgets.HeadZoomScrollView;

/**
 * Serves as the click listener for every clickable entry on the page; onClick tells the entries
 * apart by view id.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    CirImageView ivUserHead;
    HeadZoomScrollView mys;
    LinearLayout ll_rz;
    RelativeLayout llUserInfo;
    TextView tvRole;
    TextView tvUserName;
    TextView tvEnterProject;
    TextView tvCommissioner;
    RelativeLayout rlCommissioner;
    TextView tvMyInfo;
    TextView tvSettings;
    private RelativeLayout tvCallPhone;
    private ImageView ivBackground;
    UserBean userBean;
    /**
     * Number shown and dialled by the call entry; unlike the commissioner row, it does not come
     * from the user data.
     */
    private String serverPhone = "400-000-0000";

    @Override
    public int setContextView() {
        return R.layout.fragment_my;
    }

    @Override
    protected void findViews(View rootView) {
        rlCommissioner = (RelativeLayout) rootView.findViewById(R.id.rl_commissioner);
        tvCommissioner = (TextView) rootView.findViewById(R.id.tv_my_commissioner);
        tvUserName = (TextView) rootView.findViewById(R.id.tv_username);
        ivUserHead = (CirImageView) rootView.findViewById(R.id.iv_userhead);
        tvEnterProject = (TextView) rootView.findViewById(R.id.tv_enter_project);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.title_title);
        ivBackground = (ImageView) rootView.findViewById(R.id.iv_head_back);
        // The title bar view is only needed to set this page's title, so it is not kept as a
        // field.
        tvTitle.setText("用户中心");
        ll_rz = (LinearLayout) rootView.findViewById(R.id.ll_my_rz);
        tvRole = (TextView) rootView.findViewById(R.id.tv_role);
        tvRole.setOnClickListener(this);
        TextView tvOrderForm = (TextView) rootView.findViewById(R.id.tv_my_orderform);
        tvEnterProject.setOnClickListener(this);
        tvOrderForm.setOnClickListener(this);
        llUserInfo = (RelativeLayout) rootView.findViewById(R.id.ll_user_info);
        llUserInfo.setOnClickListener(this);
        tvSettings = (TextView) rootView.findViewById(R.id.tv_settings);
        tvSettings.setOnClickListener(this);
        tvCallPhone = (RelativeLayout) rootView.findViewById(R.id.tv_call_phone);
        tvCallPhone.setOnClickListener(this);
        // The info and about entries are not kept as fields; onClick still receives their taps
        // through their ids.
        rootView.findViewById(R.id.tv_my_info).setOnClickListener(this);
        rlCommissioner.setOnClickListener(this);
        rootView.findViewById(R.id.tv_adout_us).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running again on resume picks up a login, logout or profile change made in an activity
        // started from this page.
        initUserData();
    }

    private void initUserData() {
        // A non-null shared user means logged in. Every visibility below is set explicitly because
        // the same views are refilled on each resume and may have been hidden by the logged-out
        // branch earlier.
        if (UserUtil.user != null) {
            tvUserName.setText(UserUtil.user.getData().getUsername());
            BitmapUtils.ShowBitmap(ivBackground, UserUtil.user.getData().getBackground_img());
            BitmapUtils.showCirImage(ivUserHead, UserUtil.user.getData().getHead_img_url());
            if(UserUtil.user.getData().isCommissioner())
                rlCommissioner.setVisibility(View.GONE);
            else {
                // shown again: the logged-out state hides it
                rlCommissioner.setVisibility(View.VISIBLE);
                // The row text is the phone followed by the name in parentheses: phone "123" and
                // name "A" give "123(A)".
                tvCommissioner.setText(UserUtil.user.getData().getServer_phone()+"("+UserUtil.user.getData().getServer_name()+")");
            }
            // Role "10" shows the role text and hides the certification area; any other role does
            // the reverse. onClick checks the same value again before opening the certification
            // screen.
            if (UserUtil.user.getData().getRole().equals("10")) {
                // Highlight the last four characters of the role text
                SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(tvRole.getText().toString().trim());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF8000"));
                // The text is read from the view, so the span depends on the layout string. For a
                // 10-character text the span covers indices 6 to 10, the last four characters.
                // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take the colour too.
                spannableStringBuilder1.setSpan(foregroundColorSpan, tvRole.getText().toString().trim().length() - 4, tvRole.getText().toString().trim().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvRole.setText(spannableStringBuilder1);
                tvRole.setVisibility(View.VISIBLE);
                ll_rz.setVisibility(View.GONE);
            } else {
                ll_rz.setVisibility(View.VISIBLE);
                tvRole.setVisibility(View.GONE);
            }

        } else {
            // Logged out: role, certification area and commissioner row are hidden, and a login
            // prompt and placeholder images replace the profile.
            ll_rz.setVisibility(View.GONE);
            tvRole.setVisibility(View.GONE);
            rlCommissioner.setVisibility(View.GONE);
            tvUserName.setText("请登录");
            ivUserHead.setImageResource(R.mipmap.img_public_nodata);
            ivBackground.setImageResource(R.mipmap.img_public_nodata);
        }
    }

    @Override
    public void onClick(View view) {
        // Settings is tested before the null check, so it is the only entry that opens without a
        // login.
        if (view.getId() == R.id.tv_settings) {
            startActivity(new Intent(context, SettingsActivity.class));
        } else if (UserUtil.user == null) {
            ToastUtil.showMessage(context, "请先登录");
            ToastUtil.showMessage(context, "您还没有登录,请登录!");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            // Only reached with a logged-in user, so the cases read UserUtil.user directly. Ids
            // with no case here, such as ll_user_info, do nothing on tap.
            switch (view.getId()) {
                case R.id.tv_adout_us: {
                    Intent i= new Intent(context,WebActivity.class);
                    // The about page opens in WebActivity, which gets its address from the "url"
                    // extra.
                    i.putExtra("url","http://dt.vendor.example/authopen/about-us?token=YOUR_TOKEN  ");
                    startActivity(i);
                }
                    break;
                case R.id.rl_commissioner: {
                    AlertDialog.Builder ser = new AlertDialog.Builder(context);
                    // The dialog title is the commissioner phone itself. Cancel only closes the
                    // dialog; call dials that number.
                    ser.setTitle(UserUtil.user.getData().getServer_phone());
                    ser.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    ser.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The number is read again from the shared user at the moment of the
                            // tap. ACTION_CALL places the call directly instead of opening the
                            // dialler, and Android requires the CALL_PHONE permission for it.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UserUtil.user.getData().getServer_phone()));
                            startActivity(intent);
                        }
                    });
                    ser.show();
                }
                    break;
                case R.id.tv_call_phone: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Same dialog as the commissioner case, but it shows and dials the fixed
                    // serverPhone.
                    builder.setTitle(serverPhone);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serverPhone));
                            startActivity(intent);
                        }
                    });
                    builder.show();
                }
                break;
                case R.id.tv_enter_project:
                    startActivity(new Intent(context, EnterProjectActivity.class));
                    break;
                case R.id.tv_role:
                    // Only role "10" opens certification; the toast tells other roles they are
                    // already certified or in progress.
                    if (UserUtil.user.getData().getRole().equals("10"))
                        startActivity(new Intent(context, RzRolue2Activity.class));
                    else
                        ToastUtil.showMessage(context, "您已认证或者认证中。。。");
                    break;
                case R.id.tv_my_orderform:
                    startActivity(new Intent(context, OrderFormActivity.class));
                    break;
                case R.id.tv_my_info:
                    startActivity(new Intent(context, MyAccountActivity.class));
                    break;
            }
        }
    }
}
