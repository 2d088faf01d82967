/*
 * Withdrawal history screen showing pages of 20 records in a pull-to-refresh, load-more list. Each
 * initData call posts the start counter and a limit of 20. The callback stores the parsed reply in
 * bean and sends message 1 for an error code of 1, or message 2 for any other code or a network
 * failure. The handler builds the adapter on the first good page, then appends to dataList or, on
 * refresh, replaces it. So bean, start and dataList are state shared by the request, the callback
 * and the handler.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.WithdrawAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.WithdrawListBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    PullLoadMoreRecyclerView lvWithdraw;
    WithdrawAdapter adapter;
    /**
     * Latest parsed reply; the callback writes it and message 1 reads its list, so each message
     * relies on the bean stored just before it.
     */
    WithdrawListBean bean;
    RelativeLayout rlNodata;
    MyLoadingView avLoadingIndicatorView;
    @Override
    protected int ContextView() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        avLoadingIndicatorView = (MyLoadingView) findViewById(R.id.my_loading);
        avLoadingIndicatorView.show();
        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("提现记录");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);
        lvWithdraw = (PullLoadMoreRecyclerView) findViewById(R.id.lv_withdraw);
        lvWithdraw.setLinearLayout();
        rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);


        lvWithdraw.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to the first page; the handler clears dataList only once that
                // reply arrives, so old rows stay visible during the request.
                start = 0;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load-more raises start by one before requesting, and a failed reply undoes it in
                // message 2. Example: start 2 fails, drops back to 1, and the next load-more asks
                // for 2 again.
                start += 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        HashMap<String, String> kv = new HashMap<>();
        kv.put("start", start + "");
        kv.put("limit", "20");
        HttpUtils.Post(kv, "http://api.app.example/account/get-tixian-list", new IHttpState() {
            @Override
            public void Success(String result) {
                bean = GsonUtils.toObj(result, WithdrawListBean.class);
                if (1 == bean.getError()) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex.toString());
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    lvWithdraw.setPullLoadMoreCompleted();
                    // The first good reply hides the loading view and creates the adapter over
                    // dataList, which later pages change in place before notifyDataSetChanged.
                    if (adapter == null) {
                        avLoadingIndicatorView.hide();
                        lvWithdraw.setVisibility(View.VISIBLE);
                        dataList.addAll(bean.getData().getList());
                        adapter = new WithdrawAdapter(context, dataList);
                        lvWithdraw.setAdapter(adapter);
                    } else {
                        // start 0 means a refresh, so the new first page replaces the rows rather
                        // than appending.
                        if (start == 0) dataList.clear();
                        dataList.addAll(bean.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // A failure or a non-1 error shows the no-data view before any page has
                    // loaded; afterwards it steps start back and only ends the pull or load-more.
                    avLoadingIndicatorView.hide();
                    if (adapter == null) {
                        rlNodata.setVisibility(View.VISIBLE);
                    } else {
                        if (start > 0) start -= 1;
                        lvWithdraw.setPullLoadMoreCompleted();
                    }
                    break;
            }

        }
    };
    /**
     * Counter sent as the start parameter; 0 is the first page and each load-more adds one.
     */
    int start = 0;
    /**
     * Rows shown by the adapter; the same list object is kept for its whole life.
     */
    ArrayList<WithdrawListBean.DataBean.ListBean> dataList = new ArrayList<>();
}
