/*
 * Shows a paged list of account log entries that the user extends by pulling to refresh or load
 * more. initView sets up the list and a pull listener; the listener moves the shared start page
 * counter and calls initData. initData posts start with a fixed limit of 20 and tells the handler
 * the outcome with message 1 for success or 2 for failure. On the first success the handler builds
 * the adapter; later successes either replace or extend dataList. A failure rolls back the page
 * counter, or shows the empty view if nothing has loaded yet.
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
import zmhy.yimeiquan.com.yimeiquan.adapters.DetailListAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.DetailListBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class DetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, so
     * this same instance must stay in use.
     */
    ArrayList<DetailListBean.DataBean.ListBean> dataList=new ArrayList<>();
    /**
     * Zero-based page index sent as "start": refresh resets it, load more increments it, and a
     * failed request rolls it back.
     */
    private int start=0;
    MyLoadingView avLoadingIndicatorView;
    PullLoadMoreRecyclerView loadMoreRecyclerView;
    /**
     * Latest parsed response, written in the network callback and read by the handler when it
     * processes message 1.
     */
    DetailListBean bean;
    DetailListAdapter adapter;
    RelativeLayout rlNoda;
    @Override
    protected int ContextView() {
        return R.layout.activity_detail;
    }
    @Override
    protected boolean isSlideBack() {
        return true;
    }
    @Override
    public void initView() {
        super.initView();
        context=this;
        TextView tvTitle= (TextView) findViewById(R.id.title_title);
        tvTitle.setText("明细");
        ImageView ivBack= (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);
        rlNoda= (RelativeLayout) findViewById(R.id.rl_nodata);
        loadMoreRecyclerView= (PullLoadMoreRecyclerView) findViewById(R.id.lv_detail);
        loadMoreRecyclerView.setLinearLayout();
        loadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 0, which makes the handler clear dataList before
                // adding the new rows.
                start=0;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; if the request fails, case 2 decrements it so
                // the next pull asks for the same page again.
                start++;
                initData();
            }
        });
        avLoadingIndicatorView= (MyLoadingView) findViewById(R.id.my_loading);
        avLoadingIndicatorView.show();
    }
    @Override
    public void initData() {
        super.initData();
        HashMap<String, String> kv=new HashMap<>();
        // For example, after two load-more pulls start is 2 and this request asks for page 2 with
        // 20 rows.
        kv.put("start",""+start);
        kv.put("limit","20");
        HttpUtils.Post(kv, "http://api.service.example/account/get-log-list", new IHttpState() {
            @Override
            public void Success(String result) {
                bean= GsonUtils.toObj(result,DetailListBean.class);
                // An error value of 1 is treated as success; any other value, like a transport
                // failure, is reported as message 2.
                if (bean.getError()==1){
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void Error(Throwable ex) {
                handler.sendEmptyMessage(2);
            }
        });
    }
    /**
     * Created with the activity, so handleMessage runs on the main looper, where views may be
     * touched from the network callbacks' messages.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    loadMoreRecyclerView.setPullLoadMoreCompleted();
                    // First success only: hide the loading view, show the list and attach a new
                    // adapter over dataList; later successes reuse that adapter.
                    if (adapter==null){
                        avLoadingIndicatorView.hide();
                        loadMoreRecyclerView.setVisibility(View.VISIBLE);
                        dataList.addAll(bean.getData().getList());
                        adapter=new DetailListAdapter(context,dataList);
                        loadMoreRecyclerView.setAdapter(adapter);
                    }else {
                        // Page 0 means a refresh, so old rows are dropped; any other page is
                        // appended, e.g. 20 rows shown plus page 1 gives up to 40.
                        if (start==0){
                            dataList.clear();
                        }
                        dataList.addAll(bean.getData().getList());
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 2:
                    avLoadingIndicatorView.hide();
                    // Without an adapter nothing has loaded yet, so the empty placeholder replaces
                    // the list.
                    if (adapter==null){
                        rlNoda.setVisibility(View.VISIBLE);
                    }else {
                        // Undoes the onLoadMore increment; the guard keeps a failed refresh at 0
                        // instead of going negative.
                        if (start>0) start--;
                        loadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
