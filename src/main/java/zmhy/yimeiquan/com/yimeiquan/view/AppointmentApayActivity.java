/*
 * Shows an appointment order's payment page. It loads the order and its fee breakdown from the
 * server, then the user's usable coupons, and lets the user pick a coupon or enter how much
 * account balance to spend before paying. Each server callback only stores its parsed bean or
 * error text in a field and posts a numeric code to the shared handler, and the handler makes the
 * view changes. Code 1 fills the views and posts 2, which queries coupons and ends in 3 or 5.
 * Coupon picks (6) and balance entry (20) both lead to 10, which asks the server to recompute and
 * ends in 11 or the error toast 4; userSum and userMoney, kept current by 1 and 11, are what the
 * payment dialog hands to WxPayUtils.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zouxianbin.android.slide.SlideBackAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import zmhy.yimeiquan.com.yimeiquan.MainActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.AppointmentYouHuiAdapter;
import zmhy.yimeiquan.com.yimeiquan.adapters.PayCardAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.AppointmentPayBean;
import zmhy.yimeiquan.com.yimeiquan.bean.AppointmentTwicePayBean;
import zmhy.yimeiquan.com.yimeiquan.bean.PayUseCardBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IMyPayStatus;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.JudgeUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.WxPayUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyListview;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

/**
 * Implements View.OnClickListener so the back arrow, the pay button and the coupon and balance
 * rows all go through one onClick switch.
 */
public class AppointmentApayActivity extends SlideBackAppCompatActivity implements View.OnClickListener {

    View contentView;
    TextView tvOrderSn;
    TextView tvOrderProject;
    TextView tvOrderTime;
    TextView tvOrderJiGou;
    TextView tvOrderPhone;
    TextView tvOderSum;
    TextView tvUserYouHui;
    TextView tvUserYuE;
    TextView tvUserSum;
    MyListview lvYouHui;
    Button btPayWx;
    Button btPayDao;
    /**
     * Amount still to pay, as text. It stays null until message 1 has run, which message 20 checks
     * before it opens the balance dialog.
     */
    String userSum;

    PopupWindow popCard;
    String errMsg;
    AlertDialog userMoneyDialog;

    /**
     * Set only by the coupon query callbacks, so until that query answers, tapping the coupon row
     * shows the no-coupon toast.
     */
    Boolean hasCoupons = false;
    private MyLoadingView myLoadingView;

    /**
     * Balance to spend, as text, sent as use_surplus_money by message 10 and passed to both
     * payment calls. Message 1 fills it from the server; the balance dialog replaces it with the
     * typed text.
     */
    String userMoney = null;
    private String orderId;
    /**
     * Id of the coupon picked in the popup. It stays null until one is tapped, and from then on it
     * is sent with every later recompute.
     */
    private String orderSelectID;
    AppointmentPayBean bean;
    PayUseCardBean payBean;
    AppointmentTwicePayBean twiceBean;
    /**
     * Set to this activity in initView and used by the anonymous callbacks and listeners below.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Slide-back and portrait lock are applied before super.onCreate runs; a subclass changes
        // the layout or slide behaviour by overriding ContextView and isSlideBack.
        setSlideable(isSlideBack());
        /*
         *设置屏幕一直为竖直方式
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Kept in a field because the coupon popup in message 6 anchors itself to this root view.
        contentView = LayoutInflater.from(this).inflate(ContextView(), null, false);
        setContentView(contentView);
        initView();
        // initView must come first, since the callbacks started by initData post messages whose
        // handling writes to the views found there.
        initData();
    }

    /**
     * 返回页面布局
     */
    protected int ContextView() {
        return R.layout.activity_appointment_apay;
    }

    /**
     * 可选的滑动返回功能
     */
    protected boolean isSlideBack() {
        return true;
    }

    public void initView() {
        context = this;
        ((TextView) findViewById(R.id.title_title)).setText("预约订单支付");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);
        myLoadingView = (MyLoadingView) findViewById(R.id.my_loading);
        // The loading view stays up across both the order and the coupon queries, until message 3,
        // 4 or 5 hides it.
        myLoadingView.show();
        tvOrderSn = (TextView) findViewById(R.id.tv_appointment_order_sn);
        tvOrderProject = (TextView) findViewById(R.id.tv_appointment_order_project);
        tvOrderTime = (TextView) findViewById(R.id.tv_appointment_order_time);
        tvOrderJiGou = (TextView) findViewById(R.id.tv_appointment_order_jigou);
        tvOrderPhone = (TextView) findViewById(R.id.tv_appointment_order_phone);
        tvOderSum = (TextView) findViewById(R.id.tv_appointment_order__money_sum);
        tvUserYouHui = (TextView) findViewById(R.id.tv_appointment_order__money_youhui);
        tvUserYuE = (TextView) findViewById(R.id.tv_appointment_order__money_yue);
        tvUserSum = (TextView) findViewById(R.id.tv_appointment_order__money_after_sum);
        tvUserYuE.setOnClickListener(this);
        lvYouHui = (MyListview) findViewById(R.id.lv_youhuiinfo);
        findViewById(R.id.bt_pay).setOnClickListener(this);
        findViewById(R.id.rl_user_youhui).setOnClickListener(this);
        findViewById(R.id.rl_user_yue).setOnClickListener(this);
    }

    public void initData() {

        // orderId comes from the launching intent and is sent as order_id with every request on
        // this page.
        orderId = getIntent().getStringExtra("orderId");
        HashMap<String, String> kv = new HashMap<>();
        kv.put("order_id", orderId);
        HttpUtils.Post(kv, "https://api.clinic-booking.example/bespeak/bespeak-pay", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                bean = GsonUtils.toObj(result, AppointmentPayBean.class);
                // An error value of 1 means success; any other value puts the server's message in
                // errMsg for code 4 to toast.
                if (1 == bean.getError()) {
                    handler.sendEmptyMessage(1);
                } else {
                    errMsg = bean.getErrorMsg();
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex.toString());
                errMsg = "网络错误";
                handler.sendEmptyMessage(4);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:   //点击返回的时候，返回到首页
                startActivity(new Intent(context, MainActivity.class));
                break;

            case R.id.bt_pay:   //支付 现金部分
                // Both buttons share the dialog listener below, which tells them apart by the
                // which value.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择支付方式");
                builder.setPositiveButton("微信支付", dialog);
                builder.setNegativeButton("到院支付", dialog);

                builder.show();
                break;

            case R.id.rl_user_youhui:  //查询优惠券
                handler.sendEmptyMessage(6);
                break;

            case R.id.rl_user_yue: //点击使用余额
                handler.sendEmptyMessage(20);
                break;
        }
    }

    private DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE: //微信支付
                    // This path passes the current total, the order id and the balance, and
                    // registers no result callback here.
                    new WxPayUtils().wxPayOrder(userSum, orderId, userMoney);
                    break;
                case AlertDialog.BUTTON_NEGATIVE: //到院支付
                    // This path passes 1 as the second argument plus a callback. Only success
                    // leaves the page, going to MainActivity and finishing this one.
                    new WxPayUtils().wxPay2(userSum, 1, orderId, userMoney, new IMyPayStatus() {
                        @Override
                        public void payOk() {
                            ToastUtil.showMessage(context, "支付成功");
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void payError(String errorMsg) {
                            ToastUtil.showMessage(context, errorMsg);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Built as a field initialiser on the main thread, so its messages are handled there. Every
     * view change on this page passes through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:  //获取订单详情成功，初始化视图内容
                    tvOrderSn.setText(bean.getData().getBespeak_info().getOrder_sn());
                    tvOrderProject.setText(bean.getData().getBespeak_info().getProject_name());
                    // Joins the start date, the start time and the end time, each formatted by
                    // JudgeUtils.times or times2.
                    tvOrderTime.setText(JudgeUtils.times(bean.getData().getBespeak_info().getBespeak_start_time())
                            + " " +
                            JudgeUtils.times2(bean.getData().getBespeak_info().getBespeak_start_time()) +
                            "-" + JudgeUtils.times2(bean.getData().getBespeak_info().getBespeak_end_time()));
                    tvOrderJiGou.setText(bean.getData().getBespeak_info().getShop_name());
                    tvOrderPhone.setText(bean.getData().getBespeak_info().getPhone());
                    tvOderSum.setText(bean.getData().getBespeak_info().getAmount() + "");
                    tvUserYuE.setText("-" + bean.getData().getOrder_fee_info().getUse_surplus_money());
                    // Appending "" turns the server's numbers into strings, so userMoney and
                    // userSum are non-null from here on.
                    userMoney = bean.getData().getOrder_fee_info().getUse_surplus_money() + "";   //使用的余额
                    userSum = bean.getData().getOrder_fee_info().getPay_money() + "";  //最终需要支付的金额
                    // The discount list only gets an adapter when the server returned at least one
                    // entry.
                    if (bean.getData().getOrder_fee_info().getOrderfavourable().size() > 0) {
                        lvYouHui.setAdapter(new AppointmentYouHuiAdapter(context, bean.getData().getOrder_fee_info().getOrderfavourable()));
                    }
                    tvUserSum.setText("共计:" + userSum);

                    // maxMoney caps what the balance dialog accepts; message 11 refreshes it after
                    // each recompute.
                    maxMoney = bean.getData().getOrder_fee_info().getDeposit_surplus_money();  //存取最多可以使用的金额
                    // The coupon query starts only after the order has loaded, so a failed order
                    // load (code 4) never queries coupons.
                    handler.sendEmptyMessage(2);
                    break;
                case 2: //查询可用优惠券
                    Map<String, String> kv = new HashMap<>();
                    kv.put("order_id", orderId);
                    HttpUtils.Post(kv, "https://api.clinic-booking.example/bespeak/order-user-card", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            payBean = GsonUtils.toObj(result, PayUseCardBean.class);
                            if (payBean.getError() == 1) {  //查询数据成功发送到视图
                                // hasCoupons records whether a coupon list is available. Message 6
                                // opens the popup only when it is set.
                                hasCoupons = true;
                                handler.sendEmptyMessage(3);
                            } else {  //查询数据成功但是有错误提示信息
                                hasCoupons = false;
                                errMsg = payBean.getErrorMsg();
                                handler.sendEmptyMessage(5);
                            }
                        }

                        @Override
                        public void Error(Throwable ex) {
                            LogUtils.i(ex.toString());
                            hasCoupons = false;
                            handler.sendEmptyMessage(5);
                        }
                    });
                    break;

                case 3://展示到视图
                    myLoadingView.hide();
                    // Shows only the count; the list itself is built the first time the coupon row
                    // is tapped.
                    tvUserYouHui.setText("有" + payBean.getData().getList().size() + "张优惠券");
                    break;

                case 4: //错误提示
                    // Toasts whatever text the last failing callback stored, then stops the
                    // loading view.
                    if (errMsg != null)
                        ToastUtil.showMessage(context, errMsg);
                    myLoadingView.hide();
                    break;

                case 5:  //没有可用优惠券，停止加载
                    tvUserYouHui.setText("您没有优惠券可以使用");
                    myLoadingView.hide();
                    break;

                case 6:  //在PopupWindow中展示优惠券列表，点击后使用所选优惠券
                    if (hasCoupons) {
                        // The popup and its list are built once from payBean and reused on later
                        // taps.
                        if (popCard == null) {
                            ListView listView = new ListView(context);
                            listView.setAdapter(new PayCardAdapter(context, payBean.getData().getList()));
                            listView.setBackgroundColor(Color.WHITE);
                            // Three coupons or fewer get a sixth of the screen height each; more
                            // get half the screen. For example, on a 1920 px screen 2 coupons give
                            // 1920 / 6 * 2 = 640 px, and 5 coupons give 960 px. The integer
                            // division runs before the multiply.
                            if (payBean.getData().getList().size() > 3) {
                                popCard = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight() / 2, true);
                            } else {
                                popCard = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight() / 6 * payBean.getData().getList().size(), true);
                            }
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Picking a coupon at once asks the server to recompute, and
                                    // message 11 then closes the popup.
                                    orderSelectID = payBean.getData().getList().get(position).getId();
                                    handler.sendEmptyMessage(10);
                                }
                            });
                            popCard.setOutsideTouchable(true);
                            popCard.setFocusable(true);
                            // A background drawable together with outside-touchable lets a touch
                            // outside the popup dismiss it.
                            popCard.setBackgroundDrawable(new BitmapDrawable());
                            popCard.setContentView(listView);
                            // The window is dimmed to half opacity while the popup is up;
                            // poponDismissListener restores it on dismiss.
                            backgroundAlpha(0.5f);
                            popCard.setOnDismissListener(new poponDismissListener());
                            popCard.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                        } else {
                            backgroundAlpha(0.5f);
                            popCard.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        ToastUtil.showMessage(context, "您没有可用优惠券");
                    }
                    break;

                case 10: //提交优惠券及余额，重新计算订单金额

                    // The coupon and the balance go in one request, so changing one keeps the
                    // other choice in the recompute.
                    myLoadingView.show();
                    HashMap<String, String> payMap = new HashMap<>();
                    payMap.put("order_id", orderId);
                    // A key is left out, not sent empty, when nothing has been chosen for it.
                    if (orderSelectID != null) {
                        payMap.put("user_cardid", orderSelectID);
                    }
                    if (userMoney != null) {
                        payMap.put("use_surplus_money", userMoney);
                    }
                    HttpUtils.Post(payMap, "https://api.clinic-booking.example/bespeak/favourable-pay", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            LogUtils.i(result);
                            twiceBean = GsonUtils.toObj(result, AppointmentTwicePayBean.class);
                            if (twiceBean.getError() == 1) {
                                handler.sendEmptyMessage(11);
                            } else {
                                errMsg = twiceBean.getErrorMsg();
                                handler.sendEmptyMessage(4);
                            }
                        }

                        @Override
                        public void Error(Throwable ex) {
                            LogUtils.i(ex.toString());
                            errMsg = "网络错误";
                            handler.sendEmptyMessage(4);
                        }
                    });

                    break;

                case 11:  //重新计算成功，刷新页面。
                    // Dismissing fires poponDismissListener, which undims the window.
                    if (popCard != null) {
                        popCard.dismiss();
                    }
                    // The coupon line is replaced only once a coupon has been picked; a
                    // balance-only recompute leaves it showing the coupon count.
                    if (orderSelectID != null) {
                        tvUserYouHui.setText("-" + twiceBean.getData().getCard_favourange_money());
                    }
                    // The server's figures replace the local ones, so the balance shown is what
                    // the server applied, not necessarily what was typed.
                    userMoney = twiceBean.getData().getUse_surplus_money() + "";
                    if (userMoney != null) {
                        tvUserYuE.setText("-" + userMoney);
                        userSum = twiceBean.getData().getPay_money() + "";
                        tvUserSum.setText("共计:" + userSum);
                    } else {
                        tvUserYuE.setText(twiceBean.getData().getUse_surplus_money() + "");
                        userSum = twiceBean.getData().getPay_money() + "";
                        tvUserSum.setText("共计:" + userSum);
                    }
                    // Both copies of the cap are updated: the bean's value feeds the dialog's
                    // texts and prefill, and maxMoney feeds the input check.
                    bean.getData().getOrder_fee_info().setDeposit_surplus_money(twiceBean.getData().getDeposit_surplus_money());
                    maxMoney = twiceBean.getData().getDeposit_surplus_money();

                    myLoadingView.hide();
                    break;

                case 20: //输入要使用的余额
                    if (userSum == null)   // the order has not loaded
                        break;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    userMoneyDialog = builder.create();
                    // This local contentView is the dialog layout and shadows the field, so the
                    // popup anchor is still the activity root.
                    View contentView = View.inflate(context, R.layout.dialog_pay_user_money, null);
                    userMoneyDialog.setView(contentView);

                    TextView tvUserMoney = (TextView) contentView.findViewById(R.id.tv_user_use_money);
                    TextView tvMaxMoney = (TextView) contentView.findViewById(R.id.tv_user_use_max_money);
                    final EditText edMaxMoney = (EditText) contentView.findViewById(R.id.ed_user_use_money);
                    final TextView tvOk = (TextView) contentView.findViewById(R.id.tv_ok);
                    TextView tvNo = (TextView) contentView.findViewById(R.id.tv_no);
                    tvUserMoney.setText("您的账户可用余额为:￥" + bean.getData().getAccount_balance());
                    tvMaxMoney.setText("该订单最多可使用:" + bean.getData().getOrder_fee_info().getDeposit_surplus_money());
                    // The field is prefilled with the cap. The watcher is added afterwards, so
                    // this first text is not checked.
                    edMaxMoney.setText(bean.getData().getOrder_fee_info().getDeposit_surplus_money() + "");
                    edMaxMoney.addTextChangedListener(new TextWatcher() {
                        CharSequence temp;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            temp = s;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty input leaves the OK button in whatever state it already had.
                            if (!JudgeUtils.isEmpty(s.toString())) {
                                Double dou;
                                try {
                                    dou = Double.parseDouble(s.toString());
                                } catch (NumberFormatException e) {
                                    dou = Double.MAX_VALUE;   // a lone "." is no amount: OK greys out
                                }
                                // For example, with maxMoney 50, typing 60 greys OK and makes it
                                // unclickable, and 30 turns it blue and clickable again.
                                if (dou > maxMoney) {
                                    tvOk.setTextColor(Color.parseColor("#A8A8A8"));
                                    tvOk.setClickable(false);
                                } else {
                                    tvOk.setTextColor(Color.parseColor("#1E90FF"));
                                    tvOk.setClickable(true);
                                }
                            }
                        }
                    });

                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The typed text is sent to the server as it is; the figures shown
                            // afterwards come from its reply in message 11.
                            userMoney = edMaxMoney.getText().toString();
                            handler.sendEmptyMessage(10);
                            userMoneyDialog.dismiss();
                        }
                    });

                    tvNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userMoneyDialog.dismiss();
                        }
                    });
                    userMoneyDialog.show();
                    break;
            }
        }
    };

    /**
     * Filled by messages 1 and 11 and read by the balance dialog's watcher. It is declared after
     * the handler but only read when messages run.
     */
    Double maxMoney = 0.0;


    // 实现PopupWindow关闭的时候恢复透明
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 恢复原来的透明度
            backgroundAlpha(1f);
        }
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while the coupon popup shows, and 1 to
     * restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

}
