/*
 * Fills the account summary and a paged deductions list from two independent requests.
 * account/index feeds the summary text views through messages 1 and 2. initDeduction asks for page
 * start, and the result comes back as message 3 or 4. The pull view's refresh sets start to 1 and
 * its load-more increments start before calling initDeduction again; message 3 clears the rows
 * only for page 1 and otherwise appends. The spinner covers only the summary; the list relies on
 * the pull view's own indicator.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.DeductionListAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.AccountIndexBean;
import zmhy.yimeiquan.com.yimeiquan.bean.DeductionBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

/**
 * 我的账户: the account summary from account/index, the entries to recharge, account log,
 * withdrawals, gift money and vouchers, and the deductions a page at a time.
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    MyLoadingView avLoadingIndicatorView;
    /**
     * Both beans are written by request callbacks and read by the handler once their message
     * arrives.
     */
    AccountIndexBean bean;
    DeductionBean deductionBean;
    String errMsg;
    TextView tvBalance, tvFreeze, tvTodayDeduction, tvTotalDeduction, tvGiveMoney, tvCardNum;
    PullLoadMoreRecyclerView lvDeduction;
    DeductionListAdapter adapter;
    /**
     * The one list the adapter wraps; it is cleared and appended in place.
     */
    ArrayList<DeductionBean.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Page number of the deduction list, from 1.
     */
    int start = 1;

    /**
     * 1 summary loaded, 2 summary failed, 3 a deduction page loaded, 4 a deduction page failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only the summary messages touch the spinner.
                    avLoadingIndicatorView.hide();
                    AccountIndexBean.DataBean data = bean.getData();
                    tvBalance.setText("￥" + data.getSurplus_info().getAccount_balance());
                    tvFreeze.setText("冻结金额\n" + data.getSurplus_info().getFreeze_money());
                    tvTodayDeduction.setText("今日扣费\n" + data.getTotay_deductionmoney());
                    tvTotalDeduction.setText("累计扣费\n" + data.getTotal_deductionmoney());
                    tvGiveMoney.setText("￥" + data.getUser_give_money());
                    // intValue() shows the card count as a whole number followed by 张.
                    tvCardNum.setText(data.getUser_card_num().intValue() + "张");
                    break;
                case 2:
                    avLoadingIndicatorView.hide();
                    ToastUtil.showMessage(context, errMsg);
                    break;
                case 3:
                    // The pull indicator is ended first in both list outcomes.
                    lvDeduction.setPullLoadMoreCompleted();
                    // For example, a refresh sets start to 1, so the old rows go; a load-more with
                    // start 2 appends page 2 after page 1.
                    if (start == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(deductionBean.getData().getList());
                    // The adapter is created on the first successful page; later pages only notify
                    // it, because it already wraps dataList.
                    if (adapter == null) {
                        adapter = new DeductionListAdapter(context, dataList);
                        lvDeduction.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    // A failed page leaves dataList and the shown rows unchanged.
                    lvDeduction.setPullLoadMoreCompleted();
                    break;
            }
        }
    };

    @Override
    protected int ContextView() {
        return R.layout.activity_my_account;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        ((TextView) findViewById(R.id.title_title)).setText("我的账户");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);
        avLoadingIndicatorView = (MyLoadingView) findViewById(R.id.my_loading);
        tvBalance = (TextView) findViewById(R.id.tv_account_balance);
        tvFreeze = (TextView) findViewById(R.id.tv_freeze_money);
        tvTodayDeduction = (TextView) findViewById(R.id.tv_today_deduction);
        tvTotalDeduction = (TextView) findViewById(R.id.tv_total_deduction);
        tvGiveMoney = (TextView) findViewById(R.id.tv_give_money);
        tvCardNum = (TextView) findViewById(R.id.tv_card_num);
        findViewById(R.id.bt_recharge).setOnClickListener(this);
        findViewById(R.id.tv_account_detail).setOnClickListener(this);
        findViewById(R.id.tv_withdraw).setOnClickListener(this);
        findViewById(R.id.rl_give_money).setOnClickListener(this);
        findViewById(R.id.rl_vouchers).setOnClickListener(this);
        lvDeduction = (PullLoadMoreRecyclerView) findViewById(R.id.lv_deduction);
        lvDeduction.setLinearLayout();
        lvDeduction.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Back to the first page, which message 3 treats as a full replacement.
                start = 1;
                initDeduction();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so initDeduction sends the next page number.
                start++;
                initDeduction();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        avLoadingIndicatorView.show();
        // Sent with an empty parameter map.
        HttpUtils.Post(new HashMap<String, String>(), "http://api.app.example/account/index", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                bean = GsonUtils.toObj(result, AccountIndexBean.class);
                if (1 == bean.getError()) {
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
        // Started without waiting for the summary, so the two replies can arrive in either order.
        initDeduction();
    }

    private void initDeduction() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("start", start + "");
        HttpUtils.Post(kv, "http://api.app.example/account/get-deduction-list", new IHttpState() {
            @Override
            public void Success(String result) {
                deductionBean = GsonUtils.toObj(result, DeductionBean.class);
                // Any error value other than 1 maps to message 4, which ends the indicator without
                // a toast.
                handler.sendEmptyMessage(1 == deductionBean.getError() ? 3 : 4);
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex.toString());
                handler.sendEmptyMessage(4);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.bt_recharge:
                startActivity(new Intent(context, RechargeActivity.class));
                break;
            case R.id.tv_account_detail:
                startActivity(new Intent(context, DetailActivity.class));
                break;
            case R.id.tv_withdraw:
                startActivity(new Intent(context, WithdrawActivity.class));
                break;
            case R.id.rl_give_money:
                startActivity(new Intent(context, ZSMoneyActivity.class));
                break;
            case R.id.rl_vouchers:
                startActivity(new Intent(context, MyVouchersCodeActivity.class));
                break;
        }
    }
}
