/*
 * Shows a paged list of orders for the status and type given to getInstance, and opens a web
 * detail screen when a row is tapped. The first load and the pull listener both call initListData.
 * It posts the current page and signals handler with a code. handler runs on the thread that
 * created it. It builds the adapter on the first successful load, and after that it replaces or
 * extends dataList. start is the page counter that the listener, the request and handler all read
 * and change.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.OrderListAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.OrderListBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.interfaces.MyItemChilckListance;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.view.WebActivity;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class OrderPageFragment extends BaseFragment {


    private int status;
    private RelativeLayout rlNoData;
    MyLoadingView avLoadingIndicatorView;
    private int typeId;
    private PullLoadMoreRecyclerView lvOrder;
    /**
     * Page index, not a row offset. Refresh sets it to 0 and each load more adds 1, so with limit
     * 20 the third page is start 2. Failures in handler move it back by one.
     */
    private int start=0;
    OrderListAdapter adapter;
    /**
     * Rows shown so far. handler clears or extends this list in place and then notifies the
     * adapter.
     */
    ArrayList<OrderListBean.DataBean.ListBean> dataList = new ArrayList<OrderListBean.DataBean.ListBean>();
    /**
     * Last parsed response. The request callback writes it, and handler reads it when its message
     * arrives.
     */
    OrderListBean bean;



    @Override
    protected void findViews(View rootView) {
        rlNoData = (RelativeLayout) rootView.findViewById(R.id.rl_nodata);
        avLoadingIndicatorView = (MyLoadingView) rootView.findViewById(R.id.my_loading);
        lvOrder = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.lv_order);
        lvOrder.setLinearLayout();
        lvOrder.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 0 again. Because start is 0, handler clears the old rows
                // when the reply arrives.
                start=0;
                initListData();
            }

            @Override
            public void onLoadMore() {
                // Moves to the next page before the request. If that request fails, handler moves
                // start back.
                start++;
                initListData();
            }
        });

    }

    @Override
    public int setContextView() {
        return R.layout.fragment_order_page;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both values come from the arguments set by getInstance, so the fragment must be created
        // through it.
        status = getArguments().getInt("status");
        typeId = getArguments().getInt("typeId");
        // Each of the three handler codes hides this loader.
        avLoadingIndicatorView.show();
        initListData();
    }

    private void initListData() {
        HashMap<String,String> kv = new HashMap<>();
        kv.put("limit","20");
        kv.put("start",start+"");
        kv.put("type",typeId+"");
        kv.put("status",status+"");
        HttpUtils.Post(kv, "https://api.clinic-app.example/user/order-list", new IHttpState() {
            @Override
            public void Success(String result) {
                // The server marks success with error equal to 1. That becomes code 1, and any
                // other value becomes code 3.
                bean = GsonUtils.toObj(result, OrderListBean.class);
                if(1==bean.getError()){
                    handler.sendEmptyMessage(1);
                }else{
                    handler.sendEmptyMessage(3);
                }

            }

            @Override
            public void Error(Throwable ex) {
                handler.sendEmptyMessage(2);
            }
        });

    }

    // 1: list loaded, 2: request failed, 3: server reported an error
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what){
                case 1:
                    avLoadingIndicatorView.hide();
                    lvOrder.setPullLoadMoreCompleted();
                    // First successful load: the adapter is built once around dataList, so start
                    // is not checked here. Every later success takes the else branch.
                    if(adapter==null){
                        dataList.addAll(bean.getData().getList());
                        adapter = new OrderListAdapter(getContext(),dataList);
                        lvOrder.setAdapter(adapter);
                        avLoadingIndicatorView.hide();
                        lvOrder.setVisibility(View.VISIBLE);
                        adapter.setMyOnItemClickListance(new MyItemChilckListance() {
                            @Override
                            public void itemChilckListance(View view, int index) {
                                // index is a position in dataList, so the detail URL uses the id
                                // of the tapped row.
                                String url ="https://dt.clinic-app.example/authopen/order-info?orderid="+dataList.get(index).getId()+"&token=YOUR_API_TOKEN";
                                Intent intent = new Intent(getContext(),WebActivity.class);
                                // typeId is fixed at 1 here, while order_type carries this list's
                                // own type.
                                intent.putExtra("typeId",1);
                                intent.putExtra("order_type",typeId);
                                intent.putExtra("orderStats",dataList.get(index).getStatus());
                                intent.putExtra("isPaied",dataList.get(index).getIs_paied());
                                intent.putExtra("order",dataList.get(index).getId());
                                intent.putExtra("url",url);
                                startActivity(intent);
                            }
                        });
                    }else{
                        // A refresh (start 0) replaces the rows, and a load more appends them.
                        // With full pages, start 2 adds rows 41 to 60 after the first 40.
                        if(start==0) dataList.clear();
                        dataList.addAll(bean.getData().getList());
                        adapter.notifyDataSetChanged();
                        lvOrder.setPullLoadMoreCompleted();
                    }
                    break;
                case 2:
                    // A failure before anything is shown displays the no-data panel. After that, a
                    // failure is reported as the end of the list, and the next load more asks for
                    // the failed page again.
                    if(adapter==null){
                        avLoadingIndicatorView.hide();
                        rlNoData.setVisibility(View.VISIBLE);
                    }else{
                        ToastUtil.showMessage(context,"没有更多了");
                        lvOrder.setPullLoadMoreCompleted();
                        if(start>0) start--;
                    }

                    break;
                case 3:
                    // As a failure: the no-data panel before anything is shown, else the page is asked for again.
                    avLoadingIndicatorView.hide();
                    // The no-data panel is shown only before the first successful load. Later,
                    // only the page counter is stepped back.
                    if(adapter==null) rlNoData.setVisibility(View.VISIBLE);
                    else if(start>0) start--;
                    lvOrder.setPullLoadMoreCompleted();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Stores status and type id in the arguments, which onActivityCreated reads.
     */
    public final static OrderPageFragment getInstance(int status, int typeid){
        OrderPageFragment framgnet = new OrderPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status",status);
        bundle.putInt("typeId",typeid);
        framgnet.setArguments(bundle);
        return framgnet;

    }


}
