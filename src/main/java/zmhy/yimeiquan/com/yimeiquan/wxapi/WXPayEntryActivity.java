/*
 * Loads an appointment order by the id passed in the intent, shows its details and fee breakdown,
 * and lets the user apply a coupon or account balance before paying through WeChat or at the
 * clinic. Every network callback posts a message code to the one handler, which does the UI work
 * and chains the requests. Code 1 fills the order view and fires 2, which fetches coupons and ends
 * in 3 or 4. Code 6 opens the coupon popup and 20 the balance dialog; both lead to 10, which
 * re-prices the order and ends in 11 or 4. The fields userSum, userMoney, orderSelectID and
 * maxMoney carry state between these steps, and userSum stays null until the order loads, which
 * the click paths check.
 */
package zmhy.yimeiquan.com.yimeiquan.wxapi;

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

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zouxianbin.android.slide.SlideBackAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import zmhy.yimeiquan.com.yimeiquan.MainActivity;
import zmhy.yimeiquan.com.yimeiquan.MyApplication;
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
 * Also receives WeChat SDK callbacks through IWXAPIEventHandler, since the SDK routes intents to
 * it via the handleIntent calls in onCreate and onNewIntent.
 */
public class WXPayEntryActivity extends SlideBackAppCompatActivity implements View.OnClickListener, IWXAPIEventHandler {

    TextView tvOrderSn, tvOrderProject, tvOderSum, tvOrderPhone, tvOrderJiGou, tvOrderTime;
    TextView tvUserYouHui, tvUserYuE, tvUserSum;
    MyListview lvYouHui;
    Button btPayWx, btPayDao;
    private MyLoadingView myLoadingView;

    Context context;
    AppointmentPayBean bean;
    String errMsg;
    String userSum;
    PayUseCardBean payBean;
    private String orderId;
    PopupWindow popCard;
    View contentView;
    private IWXAPI api;
    AlertDialog userMoneyDialog;
    String userMoney = null;
    AppointmentTwicePayBean twiceBean;
    private String orderSelectID;

    /**
     * The handler is created by a field initializer on the thread that builds the activity, so the
     * HTTP callbacks reach the views only through its messages, on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Case 1 runs only after initData has parsed bean with error 1, so bean and
                    // its nested data are set here.
                    tvOrderSn.setText(bean.getData().getBespeak_info().getOrder_sn());
                    tvOrderProject.setText(bean.getData().getBespeak_info().getProject_name());
                    tvOrderTime.setText(JudgeUtils.times
                            (bean.getData().getBespeak_info().getBespeak_start_time()) + " " +
                            JudgeUtils.times2(bean.getData().getBespeak_info().getBespeak_start_time()) +
                            "-" + JudgeUtils.times2(bean.getData().getBespeak_info().getBespeak_end_time()));
                    tvOrderJiGou.setText(bean.getData().getBespeak_info().getShop_name());
                    tvOrderPhone.setText(bean.getData().getBespeak_info().getPhone());
                    tvOderSum.setText(bean.getData().getBespeak_info().getAmount() + "");
                    // userSum starts as the order amount string, and each favourable entry's money
                    // is subtracted from it. For example, amount "300" with discounts 50 and 20
                    // gives "230.0", because the Double result is turned back into a string.
                    userSum = bean.getData().getBespeak_info().getAmount();
                    if (bean.getData().getOrder_fee_info().getOrderfavourable().size()>0){
                        for(AppointmentPayBean.DataBean.OrderFeeInfoBean.OrderfavourableBean q : bean.getData().getOrder_fee_info().getOrderfavourable()){
                            userSum = (Double.parseDouble(userSum)-q.getMoney())+"";
                        }
                        lvYouHui.setAdapter(new AppointmentYouHuiAdapter(context, bean.getData().getOrder_fee_info().getOrderfavourable()));
                    }
                    tvUserSum.setText("共计:" + userSum);
                    // maxMoney is the upper bound that the balance dialog's input is checked
                    // against.
                    maxMoney = bean.getData().getOrder_fee_info().getDeposit_surplus_money();
                    // The coupon request is chained from here, so it only starts once the order
                    // itself has loaded.
                    handler.sendEmptyMessage(2);
                    break;
                case 2:
                    Map<String, String> kv = new HashMap<>();
                    kv.put("order_id", orderId);
                    // Like the other two requests, this reply counts as success only when its
                    // error field equals 1.
                    HttpUtils.Post(kv, "https://api.clinic.example/bespeak/order-user-card", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            LogUtils.i(result);
                            payBean = GsonUtils.toObj(result, PayUseCardBean.class);
                            if (payBean.getError() == 1) {
                                handler.sendEmptyMessage(3);
                            } else {
                                errMsg = payBean.getErrorMsg();
                                handler.sendEmptyMessage(4);
                            }
                        }

                        @Override
                        public void Error(Throwable ex) {
                            LogUtils.i(ex.toString());
                            handler.sendEmptyMessage(4);
                        }
                    });
                    break;
                case 3:
                    myLoadingView.hide();
                    // The loader is hidden here or in case 4, which ends the loading started in
                    // initView.
                    tvUserYouHui.setText("有" + payBean.getData().getList().size() + "张优惠券");
                    break;
                case 4:
                    // The coupon request's network error sets no message of its own, so this case
                    // may only hide the loader.
                    if (errMsg != null) {
                        ToastUtil.showMessage(context, errMsg);
                    }
                    myLoadingView.hide();
                    break;
                case 6:
                    // payBean is still null until the coupon reply arrives, so a tap that comes
                    // too early only shows a toast.
                    if (payBean == null || payBean.getError() != 1) {   // no coupon list (yet)
                        ToastUtil.showMessage(context, "您没有可用优惠券");
                        break;
                    }
                    // The popup and its list adapter are built on the first open only; later opens
                    // reuse the same window and list.
                    if (popCard == null) {
                        ListView listView = new ListView(context);
                        listView.setAdapter(new PayCardAdapter(context, payBean.getData().getList()));
                        listView.setBackgroundColor(Color.WHITE);
                        // With more than 3 coupons the popup takes half the screen height;
                        // otherwise it takes one sixth per coupon, using integer division. For
                        // example, a 1200 px display with 2 coupons gives 1200 / 6 * 2 = 400.
                        if (payBean.getData().getList().size() > 3) {
                            popCard = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight() / 2, true);
                        } else
                            popCard = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight() / 6 * payBean.getData().getList().size(), true);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking a coupon stores its id and triggers re-pricing through
                                // case 10.
                                orderSelectID = payBean.getData().getList().get(position).getId();
                                handler.sendEmptyMessage(10);
                            }
                        });
                        popCard.setOutsideTouchable(true);
                        popCard.setFocusable(true);
                        // Giving the popup a background drawable lets outside touches dismiss it
                        // on older Android versions.
                        popCard.setBackgroundDrawable(new BitmapDrawable());
                        popCard.setContentView(listView);
                        // Dims the window while the popup shows; poponDismissListener sets the
                        // alpha back when it closes.
                        backgroundAlpha(0.5f);
                        popCard.setOnDismissListener(new poponDismissListener());
                        popCard.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                    } else {
                        backgroundAlpha(0.5f);
                        popCard.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case 10:
                    myLoadingView.show();
                    HashMap<String, String> payMap = new HashMap<>();
                    payMap.put("order_id", orderId);
                    // The keys are added only when a coupon or balance amount has been chosen.
                    // Both values are kept in fields, so each re-pricing call sends the current
                    // coupon and the current balance together.
                    if (orderSelectID != null) {
                        payMap.put("user_cardid", orderSelectID);
                    }
                    if (userMoney != null) {
                        payMap.put("use_surplus_money", userMoney);
                    }
                    HttpUtils.Post(payMap, "https://api.clinic.example/bespeak/favourable-pay", new IHttpState() {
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
                case 11:
                    // popCard is null when re-pricing came from the balance dialog before the
                    // coupon popup was ever opened.
                    if (popCard != null)
                        popCard.dismiss();
                    if (orderSelectID != null) {
                        tvUserYouHui.setText("-￥" + twiceBean.getData().getCard_favourange_money());
                    }
                    // userMoney is replaced by the amount the server actually applied, so later
                    // requests send that value.
                    userMoney = twiceBean.getData().getUse_surplus_money() + "";
                    if (userMoney != null) {
                        tvUserYuE.setText("-" + userMoney);
                        tvUserYuE.setTextColor(Color.RED);
                        // userSum becomes the server's pay_money, which the WeChat and at-clinic
                        // payment calls then use.
                        userSum = twiceBean.getData().getPay_money() + "";
                        tvUserSum.setText("共计:" + userSum);
                    } else {
                        userSum = (twiceBean.getData().getPay_money() + twiceBean.getData().getDeposit_surplus_money()) + "";
                        tvUserSum.setText("共计:" + userSum);

                    }
                    // Writes the remaining deposit back into bean, so the next balance dialog
                    // shows the updated maximum; maxMoney is updated to match.
                    bean.getData().getOrder_fee_info().setDeposit_surplus_money(twiceBean.getData().getDeposit_surplus_money());
                    LogUtils.i(bean.getData().getOrder_fee_info().getDeposit_surplus_money()+"~~~~~"+twiceBean.getData().getDeposit_surplus_money());
                    maxMoney = twiceBean.getData().getDeposit_surplus_money();

                    myLoadingView.hide();
                    break;
                case 20:
                    // The dialog reads bean, so it stays closed until the order has loaded.
                    if (userSum == null)   // the order has not loaded
                        break;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    userMoneyDialog = builder.create();
                    // The dialog and its views are inflated again on every open, and the watcher
                    // and buttons are bound to this instance.
                    View contentView = View.inflate(context, R.layout.dialog_pay_user_money, null);
                    userMoneyDialog.setView(contentView);
                    TextView tvUserMoney = (TextView) contentView.findViewById(R.id.tv_user_use_money);
                    TextView tvMaxMoney = (TextView) contentView.findViewById(R.id.tv_user_use_max_money);
                    final EditText edMaxMoney = (EditText) contentView.findViewById(R.id.ed_user_use_money);
                    final TextView tvOk = (TextView) contentView.findViewById(R.id.tv_ok);
                    TextView tvNo = (TextView) contentView.findViewById(R.id.tv_no);
                    tvUserMoney.setText("您的账户可用余额为:￥" + bean.getData().getAccount_balance());
                    tvMaxMoney.setText("该订单最多可使用:" + bean.getData().getOrder_fee_info().getDeposit_surplus_money());
                    // The input starts at the maximum usable amount.
                    edMaxMoney.setText(bean.getData().getOrder_fee_info().getDeposit_surplus_money() + "");
                    edMaxMoney.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            temp = s;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        CharSequence temp;

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text leaves the OK button in whatever state it was already in.
                            if (!JudgeUtils.isEmpty(s.toString())) {
                                Double dou;
                                try {
                                    dou = Double.parseDouble(s.toString());
                                } catch (NumberFormatException e) {
                                    dou = Double.MAX_VALUE;   // a lone "." is no amount: OK greys out
                                }
                                // For example, with maxMoney 100, typing 150 greys out OK and
                                // makes it unclickable, while typing 80 turns it blue and
                                // clickable.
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
                            // The typed text is stored as is and sent as use_surplus_money in case
                            // 10.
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
     * Starts at 0 until case 1 or 11 sets the order's deposit surplus.
     */
    Double maxMoney = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Slide-back and orientation are set before super.onCreate, so the base activity is
        // configured before it builds the window.
        setSlideable(isSlideBack());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The inflated root is kept in contentView because it serves as the anchor for the coupon
        // popup's showAtLocation.
        contentView = LayoutInflater.from(this).inflate(ContextView(), null, false);
        setContentView(contentView);
        // Uses the application-wide WeChat API object; handleIntent delivers any WeChat result
        // carried by the launching intent to onReq or onResp.
        api = MyApplication.mWxApi;
        api.handleIntent(getIntent(), this);
        initView();
        initData();
    }

    /**
     * Layout and slide-back are supplied by these two overridable methods, which onCreate calls.
     */
    protected int ContextView() {
        return R.layout.activity_appointment_apay;
    }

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
        // The loader stays visible until case 3 or case 4 of the handler hides it.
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
        // orderId comes from the "orderId" extra and is sent as order_id in every request on this
        // screen.
        orderId = getIntent().getStringExtra("orderId");
        HashMap<String, String> kv = new HashMap<>();
        kv.put("order_id", orderId);
        HttpUtils.Post(kv, "https://api.clinic.example/bespeak/bespeak-pay", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                bean = GsonUtils.toObj(result, AppointmentPayBean.class);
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
            case R.id.bt_pay:
                if (userSum == null)   // the order has not loaded
                    break;
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择支付方式");
                // The at-clinic button is added only when the order's is_paied_daofu equals 1.
                if (bean.getData().getIs_paied_daofu() == 1) {
                    builder.setNegativeButton("到院支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            payAtClinic();
                        }
                    });
                }
                Boolean isOk = false;
                try {

                    // WeChat pay is offered only when the total is above zero. For example, "0.0"
                    // after the balance covers everything leaves only the at-clinic button.
                    isOk = Double.parseDouble(userSum) > 0;
                } catch (Exception e) {
                    int intSum = Integer.parseInt(userSum);
                    isOk = intSum > 0;
                }

                if (isOk) {
                    builder.setPositiveButton("微信支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts WeChat pay for the current total; the SDK's reply comes back
                            // through onNewIntent and onResp.
                            new WxPayUtils().wxPay(userSum);
                        }
                    });

                } else {
                    // If the at-clinic button was already set above, AlertDialog.Builder replaces
                    // it with this one, which does the same thing.
                    builder.setNegativeButton("到院支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            payAtClinic();
                        }
                    });
                }

                builder.show();

                break;
            case R.id.rl_user_yue:
                handler.sendEmptyMessage(20);
                break;
            case R.id.rl_user_youhui:
                handler.sendEmptyMessage(6);
                break;
            case R.id.title_left_image:
                // Opens MainActivity without finishing this screen.
                startActivity(new Intent(context, MainActivity.class));
                break;
        }
    }

    /** 到院支付: as AppointmentApayActivity, back home on success, the message on failure. */
    private void payAtClinic() {
        // Sends the total, the 1 flag, the order id and any balance amount. On success it returns
        // to MainActivity and finishes; on failure it shows the message it receives.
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
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Reads the WeChat response code; nothing further is done with the result here.
        int code = baseResp.errCode;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the window's layout params fades the whole activity window, from 0 for
        // transparent to 1 for opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 优惠券弹窗关闭时，将背景透明度改回来
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity after the 0.5 dimming applied when the popup opened.
            backgroundAlpha(1f);
        }

    }
}
