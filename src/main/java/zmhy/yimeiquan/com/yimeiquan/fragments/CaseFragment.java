/*
 * Shows a paged list of patient cases fetched from the server to a logged-in user whose role is
 * not "10", and a not-certified message to anyone else. initListData posts the page counter start
 * with a limit of 20, stores the parsed reply in bean and posts a code to handler. The handler
 * then builds or updates the CaseAdapter over dataList on the main thread. Pull-to-refresh resets
 * start to 0, load more increments it, and a failed later page steps it back. Instances come from
 * getInstance, whose type argument onActivityCreated reads to decide on the back arrow.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.CaseAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.CaseListBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.interfaces.MyItemChilckListance;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.view.CaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.DiseaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyOrderActivity;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class CaseFragment extends BaseFragment implements View.OnClickListener{
    PullLoadMoreRecyclerView lv;
    ImageView ivLeft;
    MyLoadingView avLoadingIndicatorView;
    RelativeLayout rlNoData;
    CaseAdapter adapter;
    CaseListBean bean;
    private TextView tvNoData;
    boolean isFrist = true;
    @Override
    protected void findViews(View rootView) {
        ((TextView)rootView.findViewById(R.id.title_title)).setText("病历");
        isFrist = false;
        rlNoData = (RelativeLayout) rootView.findViewById(R.id.rl_nodata);
        ivLeft = (ImageView) rootView.findViewById(R.id.title_left_image);
        avLoadingIndicatorView = (MyLoadingView) rootView.findViewById(R.id.my_loading);
        ivLeft.setImageResource(R.mipmap.img_public_left_arr);
        ivLeft.setOnClickListener(this);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_nodata);
        lv = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.lv_cases);
        lv.setLinearLayout();
        lv.setFooterViewText("loading");
        // Both directions go through initListData, which reads start when it builds the request.
        // Refresh asks for page 0, which handler case 1 then uses to replace dataList. Load more
        // asks for the next page, which is appended. For example, two load mores after the first
        // page send start 1 and then 2.
        lv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                start =0;
                initListData();
            }

            @Override
            public void onLoadMore() {
                start++;
                initListData();

            }
        });



    }

    @Override
    public int setContextView() {
        return R.layout.fragment_case_index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_image:
                // Only a CaseActivity host is closed; in any other host the arrow does nothing.
                if(context instanceof CaseActivity){
                    CaseActivity activity = (CaseActivity) context;
                    activity.finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside MyOrderActivity the list is not reloaded on resume. A resume reloads from the
        // first page (replacing the list), and only for a certified login.
        if(!(context instanceof MyOrderActivity) && UserUtil.user != null && !UserUtil.user.getData().getRole().equals("10")) {
            start = 0;
            initListData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be built through
        // getInstance. Type 1 reveals the back arrow; other values leave it as the layout sets it.
        if(getArguments().getInt("type")==1){
            ivLeft.setVisibility(View.VISIBLE);
        }
        if(UserUtil.user != null) {
            // Role "10" gets the not-certified message and no request is made; a missing login is
            // treated the same way.
            if (UserUtil.user.getData().getRole().equals("10")) {
                //非医生
                handler.sendEmptyMessage(11);

            } else {
                //医生
                avLoadingIndicatorView.show();
                initListData();
            }
        }else{
            handler.sendEmptyMessage(11);
        }

    }

    /**
     * Backs the CaseAdapter once it exists. Handler case 1 is the only place that changes it, and
     * the item click reads a row from it by index, so it must stay in step with what the adapter
     * shows.
     */
    ArrayList<CaseListBean.DataBean.ListBean> dataList = new ArrayList<CaseListBean.DataBean.ListBean>();
    /**
     * Page counter sent as the start parameter: 0 is the first page, each load more adds one, and
     * handler case 2 takes one back when a later page fails.
     */
    private int start = 0;
    /**
     * Network callbacks post codes here so the views change on the main thread: 1 means a page
     * loaded, 2 means an error or an empty first page, 11 means not certified.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1:
                    //请求成功
                    rlNoData.setVisibility(View.GONE);
                    // shown again: a failed refresh hides the list
                    lv.setVisibility(View.VISIBLE);
                    lv.setPullLoadMoreCompleted();
                    // The first successful page creates the adapter over dataList and hides the
                    // loading indicator; later pages take the else branch.
                    if(adapter == null) {
                        lv.setVisibility(View.VISIBLE);
                        dataList.addAll(bean.getData().getList());
                        adapter = new CaseAdapter(context, dataList);
                        adapter.setOnItemChilckListance(new MyItemChilckListance() {
                            @Override
                            public void itemChilckListance( View view,int index) {
                                Intent intent = new Intent(context, DiseaseActivity.class);
                                intent.putExtra("data", dataList.get(index));
                                startActivity(intent);
                            }
                        });
                        lv.setAdapter(adapter);
                        avLoadingIndicatorView.hide();
                        lv.setVisibility(View.VISIBLE);
                    }else {
                        // A refresh (start 0) replaces the rows, while a later page is appended.
                        // For example, page 1 adds its rows after the first 20.
                        if (start  == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(bean.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    //请求失败
                    avLoadingIndicatorView.hide();
                    lv.setPullLoadMoreCompleted();
                    // A later page that fails keeps the rows shown; the next load more asks for it again.
                    if(start > 0){
                        start--;
                        break;
                    }
                    rlNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText(bean==null?"没有获取到数据，请重试!":bean.getErrorMsg());
                    if(!isFrist){
                        lv.setVisibility(View.GONE);
                        tvNoData.setText("没有获取到数据，请重试");
                    }
                    break;
                // Sent when the user is missing or has role "10"; no request is made in that case.
                case 11:
                    avLoadingIndicatorView.hide();
                    rlNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("您还没有认证!");
                    break;
            }

        }
    };
    private void initListData() {
        HashMap<String, String> kv = new HashMap<String, String>();
        kv.put("limit","20");
        kv.put("start",start+"");
        // Both callbacks only store bean and post a code, so every view change happens in handler.
        HttpUtils.Post(kv, "https://api.medapp.example/patientcase/index", new IHttpState() {
            @Override
            public void Success(String result) {
                // bean is a shared field: handler case 1 reads the list from the reply stored
                // last, and case 2 reads its error message. An error value of 1 marks a successful
                // reply.
                bean = GsonUtils.toObj(result,CaseListBean.class);
                if(UserUtil.user != null) {
                    // An empty first page is posted as 2, the same as an error; an empty later
                    // page only ends the load.
                    if (1 == bean.getError()) {
                        //请求成功
                        if (bean.getData().getList().size() == 0 && start == 0) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        //失败
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    //没登录
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex);
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * The type argument is read back in onActivityCreated, where 1 shows the back arrow.
     */
    public static CaseFragment getInstance(int type) {
        CaseFragment fragment = new CaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;

    }
}
