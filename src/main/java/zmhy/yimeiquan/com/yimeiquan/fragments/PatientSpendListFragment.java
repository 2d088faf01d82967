/*
 * Shows a patient's spending records for the id given to getInstanse, in a list that refreshes on
 * pull and loads more at the end. initData posts the id and a row offset, stores the parsed
 * response in bean and signals handler. handler builds the adapter on the first success, and
 * afterwards it clears or extends dataList. start is the offset that the listener, the request and
 * handler all share.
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
import zmhy.yimeiquan.com.yimeiquan.adapters.SpendListAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.PatientSpendListBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class PatientSpendListFragment extends BaseFragment {


    MyLoadingView avLoadingIndicatorView;
    RelativeLayout rlNoData;
    PullLoadMoreRecyclerView lvData;
    PatientSpendListBean bean;
    SpendListAdapter adapter;

    @Override
    protected void findViews(View rootView) {
        avLoadingIndicatorView = (MyLoadingView) rootView.findViewById(R.id.my_loading);
        rlNoData =(RelativeLayout) rootView.findViewById(R.id.rl_nodata);
        lvData = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.lv_spend);
        lvData.setLinearLayout();
        // Text of the footer shown while more rows load.
        lvData.setFooterViewText("loading");
        lvData.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to offset 0, so handler clears the old rows when the reply
                // arrives.
                start=0;
                initData();
            }

            @Override
            public void onLoadMore() {
                // start is a row offset that moves in steps of 20, not a page number. After three
                // load-mores it is 60.
                start+=20;
                initData();
            }
        });
    }
    /**
     * Current row offset sent as "start". Failures in handler step it back.
     */
    private int start=0;
    @Override
    public int setContextView() {
        return R.layout.fragment_patient_spendlist;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        avLoadingIndicatorView.show();
        initData();
    }

    private void initData() {
        HashMap<String,String> kv = new HashMap<String,String>();
        // Only the patient id and the offset are sent.
        kv.put("id",getArguments().getString("data"));
        kv.put("start",start+"");
        HttpUtils.Post(kv, "https://api.clinic-app.example/patient/consume", new IHttpState() {
            @Override
            public void Success(String result) {
                bean = GsonUtils.toObj(result,PatientSpendListBean.class);
                // error equal to 1 means success. Any other value is handled like a network
                // failure, as code 2.
                if(bean.getError()==1){
                    handler.sendEmptyMessage(1);
                }
                else{
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void Error(Throwable ex) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    // 1: list loaded, 2: request failed or server reported an error
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    avLoadingIndicatorView.hide();
                    lvData.setPullLoadMoreCompleted();
                    // First success: the adapter is built once around dataList, and later
                    // successes take the else branch.
                    if(adapter==null){
                        dataList.addAll(bean.getData().getList());
                        lvData.setVisibility(View.VISIBLE);
                        adapter = new SpendListAdapter(context, dataList);
                        lvData.setAdapter(adapter);
                    }else{
                        // A refresh (start 0) replaces the rows, and a load more appends them.
                        if(start==0)
                            dataList.clear();
                        dataList.addAll(bean.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    avLoadingIndicatorView.hide();
                    lvData.setPullLoadMoreCompleted();
                    // The no-data panel appears only when nothing has loaded yet. Later failures
                    // just stop the spinner and the pull state; a failed load more is asked for
                    // again by the next one.
                    if(adapter==null)
                        rlNoData.setVisibility(View.VISIBLE);
                    // Steps the offset back so the next load more repeats the failed request. For
                    // example, a failure at 40 returns start to 20, and the next load more asks
                    // for 40 again. A failure at 0 leaves it at 0.
                    if(start>0)
                        start-=20;
                    avLoadingIndicatorView.hide();
                    break;
            }
        }
    };
        /**
         * Rows shown so far. handler clears or extends this list in place and then notifies the
         * adapter.
         */
        ArrayList<PatientSpendListBean.DataBean.ListBean> dataList = new ArrayList<PatientSpendListBean.DataBean.ListBean>();
    /**
     * Stores the patient id under "data", which initData sends on every request.
     */
    public static PatientSpendListFragment getInstanse(String id){
        PatientSpendListFragment fragment = new PatientSpendListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data",id);
        fragment.setArguments(bundle);
        return fragment;
    }




}
