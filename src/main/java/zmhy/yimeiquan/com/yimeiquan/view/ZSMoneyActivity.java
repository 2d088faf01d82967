/*
 * Shows a paged list of gift-amount records fetched from the server 20 rows at a time. initView
 * wires the views and a pull-to-refresh/load-more listener that moves the start offset and calls
 * initData. initData posts start and limit, parses the reply into bean and sends message 1
 * (success) or 2 (failure) to handler. handler then builds the adapter on the first success, or
 * replaces or appends rows in dataList later. The start, bean, dataList and adapter fields are
 * shared between the request callback and handler.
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
import zmhy.yimeiquan.com.yimeiquan.adapters.ZSMoneyAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.ZSMoneyBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class ZSMoneyActivity extends BaseActivity implements View.OnClickListener {

    MyLoadingView avLoadingIndicatorView;

    ZSMoneyBean bean;

    PullLoadMoreRecyclerView lvWithdraw;
    ZSMoneyAdapter adapter;
    /**
     * Row offset sent as "start", kept in steps of 20 to match "limit": refresh sets it to 0,
     * load-more adds 20, and a failure after the first load subtracts 20 again.
     */
    int start = 0;
    /**
     * The adapter is built over this same list, so handler edits it in place and then calls
     * notifyDataSetChanged.
     */
    ArrayList<ZSMoneyBean.DataBean.ListBean> dataList = new ArrayList<>();
    RelativeLayout rlNodata;

    @Override
    protected int ContextView() {
        return R.layout.activity_zsmoney;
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
        // Stays visible until handler takes its first success or any failure.
        avLoadingIndicatorView.show();

        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("赠送金额记录");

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
                // Resetting to 0 makes handler clear dataList before adding the new first page.
                start = 0;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Example: after the first page start is 0; load-more makes it 20 and asks for
                // rows 20 to 39.
                start += 20;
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

        // Both callbacks only send a message code, so all view and list changes happen in
        // handleMessage.
        HttpUtils.Post(kv, "http://api.example/account/get-givelog-list", new IHttpState() {
            @Override
            public void Success(String result) {
                // bean is overwritten on each reply and read by handler when it takes message 1,
                // so handler uses the latest parsed reply.
                bean = GsonUtils.toObj(result, ZSMoneyBean.class);
                // An error value of 1 is the success case here; any other value goes the failure
                // path.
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

    /**
     * Created as a field with no Looper argument, so it binds to the thread that constructs the
     * activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    lvWithdraw.setPullLoadMoreCompleted();
                    // No adapter yet means this is the first successful load: hide the loader,
                    // show the list and attach the adapter to dataList.
                    if (adapter == null) {
                        avLoadingIndicatorView.hide();
                        lvWithdraw.setVisibility(View.VISIBLE);
                        dataList.addAll(bean.getData().getList());
                        adapter = new ZSMoneyAdapter(context, dataList);
                        lvWithdraw.setAdapter(adapter);
                    } else {
                        // start of 0 means a refresh, so the old rows are dropped; otherwise the
                        // page is appended.
                        if (start == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(bean.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    avLoadingIndicatorView.hide();
                    // Before any page has loaded, a failure shows the empty-state view; afterwards
                    // it steps start back and ends the pull or load-more animation.
                    if (adapter == null) {
                        rlNodata.setVisibility(View.VISIBLE);
                    } else {
                        // The start > 0 guard keeps a failed refresh from pushing the offset below
                        // 0.
                        if (start > 0) start -= 20;
                        lvWithdraw.setPullLoadMoreCompleted();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back arrow has this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
