/*
 * Shows one paged list of the user's vouchers of a given type, fetched from the server page by
 * page. The type comes from the arguments set by getInstanse. start holds the page index: it is
 * reset to 0 on pull-to-refresh and raised by one on load-more, and initListData posts it with the
 * type. The HTTP callback parses the reply into the shared bean field and signals the handler,
 * which updates the views and the list.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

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
import zmhy.yimeiquan.com.yimeiquan.adapters.MyVouchersCodeAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.MyVouchersBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class MyVouchersCodeFragment extends BaseFragment {
    /**
     * Page index sent as the "start" parameter; 0 is the first page.
     */
    private int start;
    MyLoadingView avLoadingIndicatorView;
    RelativeLayout rlNodata;
    PullLoadMoreRecyclerView lvVouchers;
    MyVouchersCodeAdapter adapter;
    /**
     * Latest parsed reply. The HTTP callback writes it and the handler reads it for message 1.
     */
    MyVouchersBean bean;
    private String type;
    ArrayList<MyVouchersBean.DataBean.ListBean> dataList = new ArrayList<>();
    // 1: list loaded, 2: load failed or no data
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    avLoadingIndicatorView.hide();
                    lvVouchers.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                    lvVouchers.setPullLoadMoreCompleted();
                    // The first successful load creates the adapter over dataList. Later loads
                    // reuse the adapter and change only dataList, clearing it first when start is
                    // 0, so a refresh replaces the items instead of appending them.
                    if (adapter == null) {
                        dataList.addAll(bean.getData().getList());
                        adapter = new MyVouchersCodeAdapter(context, dataList, type);
                        lvVouchers.setAdapter(adapter);
                    } else {
                        if(start==0){
                            dataList.clear();
                        }
                        dataList.addAll(bean.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Without an adapter nothing has loaded yet, so the empty view is shown.
                    // Otherwise the existing items stay, the pull indicator stops and the next
                    // load more asks for a failed page again.
                    if (adapter == null) {
                        rlNodata.setVisibility(View.VISIBLE);
                        lvVouchers.setVisibility(View.GONE);
                    } else {
                        lvVouchers.setPullLoadMoreCompleted();
                        if (start > 0) start--;
                    }

                    avLoadingIndicatorView.hide();
                    break;
            }
        }
    };

    @Override
    public int setContextView() {
        return R.layout.item_myvoucherscode;
    }

    @Override
    protected void findViews(View rootView) {
        avLoadingIndicatorView = (MyLoadingView) rootView.findViewById(R.id.my_loading);
        rlNodata = (RelativeLayout) rootView.findViewById(R.id.rl_nodata);
        lvVouchers = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.lv_order);
        // The loader stays visible until the first reply reaches the handler, which hides it in
        // both cases.
        avLoadingIndicatorView.show();
        lvVouchers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                start=0;
                initListData();
            }

            @Override
            public void onLoadMore() {
                start++;
                initListData();
            }
        });
        lvVouchers.setLinearLayout();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The type arrives as a string: getInstanse(2) stores "2", which is sent unchanged as the
        // "type" parameter.
        type = getArguments().getString("type");
        initListData();
    }

    private void initListData() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("start", start+"");
        kv.put("type", type);
        HttpUtils.Post(kv, "http://api.vendor.example/user/quan-list", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                bean = GsonUtils.toObj(result, MyVouchersBean.class);
                // An error field equal to 1 counts as success here. Any other value goes to
                // message 2, the same path as a network failure.
                if (1 == bean.getError()) {
                    handler.sendEmptyMessage(1);
                } else
                    handler.sendEmptyMessage(2);
            }

            @Override
            public void Error(Throwable ex) {
                handler.sendEmptyMessage(2);
            }
        });
    }


    /**
     * Takes the type as an int and stores it as its decimal string under "type", which
     * onActivityCreated reads back.
     */
    public static final MyVouchersCodeFragment getInstanse(int typeId) {
        MyVouchersCodeFragment fragment = new MyVouchersCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "" + typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

}
