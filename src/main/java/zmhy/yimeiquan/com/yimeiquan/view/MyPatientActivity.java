/*
 * Loads the patient list from the server twenty rows at a time into a pull-to-refresh list and
 * opens a patient's detail screen when a row is tapped. initListData posts the page index held in
 * start. The network callback parses the reply into the shared bean field and posts message 1 or 2
 * to handler, which updates the views in handleMessage. Refresh resets start to 0 and load-more
 * raises it by one. The handler clears the rows only when a page-0 reply succeeds, so the old rows
 * stay visible while a refresh is running.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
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
import zmhy.yimeiquan.com.yimeiquan.adapters.PatientAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.PatientBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.interfaces.MyItemChilckListance;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class MyPatientActivity extends BaseActivity implements View.OnClickListener{


    MyLoadingView avLoadingIndicatorView;
    RelativeLayout rlNoData;
    PullLoadMoreRecyclerView lv;
    /**
     * This is the adapter's backing list. It is created once and then filled or cleared in place,
     * so the adapter always holds the same list object.
     */
    ArrayList<PatientBean.DataBean.ListBean> dataList = new ArrayList<>();
    PatientAdapter adapter;
    /**
     * Holds the last parsed reply. The network callback writes it just before posting message 1,
     * and handleMessage reads it when that message arrives.
     */
    PatientBean bean;

    @Override
    protected int ContextView() {
        return R.layout.activity_my_patient;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context=this;
        TextView tvTitle  = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("我的患者");
        rlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
        avLoadingIndicatorView = (MyLoadingView)findViewById(R.id.my_loading);
        // The loader stays visible until the first reply; handleMessage hides it on both success
        // and failure.
        avLoadingIndicatorView.show();
        ImageView ivLeft = (ImageView) findViewById(R.id.title_left_image);
        ivLeft.setImageResource(R.mipmap.img_public_left_arr);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);

        lv = (PullLoadMoreRecyclerView) findViewById(R.id.lv_data);
        lv.setLinearLayout();
        lv.setFooterViewText("loading");
        // Both callbacks change start before requesting, so each request carries the page being
        // asked for. Case 2 in handler steps start back if a load-more fails.
        lv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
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


    }

    @Override
    public void initData() {
        super.initData();
        initListData();
    }
    /**
     * This is the page index sent as "start", alongside a fixed "limit" of 20. The first load uses
     * 0. For example, after two load-mores start is 2, and the request sends start=2, limit=20.
     */
    private int start=0;
    private void initListData() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("limit","20");
        kv.put("start",start+"");

        HttpUtils.Post(kv, "https://api.medcircle.example/patient/patient", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);

                bean = GsonUtils.toObj(result, PatientBean.class);
                // An error value of 1 counts as success. Any other value is handled the same way
                // as a failed request, through message 2.
                if (1==bean.getError()){

                    // The result is handed to handler rather than applied here; all view changes
                    // happen in handleMessage.
                    handler.sendEmptyMessage(1);

                }else{

                    handler.sendEmptyMessage(2);
                }


            }

            @Override
            public void Error(Throwable ex) {

                handler.sendEmptyMessage(2);
            }
        });
    }
    // 1: list loaded, 2: request failed or returned an error
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what){
                case 1:

                    // The first success builds the adapter, shows the list and hides the loader.
                    // Later successes only change dataList and notify the adapter.
                    if (adapter==null){

                        dataList.addAll(bean.getData().getList());
                        adapter = new PatientAdapter(context,dataList);
                        lv.setAdapter(adapter);
                        avLoadingIndicatorView.hide();
                        lv.setVisibility(View.VISIBLE);


                        adapter.setOnItemChilckListance(new MyItemChilckListance() {
                            @Override
                            public void itemChilckListance(View view, int index) {

                                Intent intent = new Intent(context, PatientInfoActivity.class);
                                // The tapped row's ListBean is passed as the "data" extra, which
                                // PatientInfoActivity reads back with getSerializableExtra.
                                intent.putExtra("data",dataList.get(index));
                                startActivity(intent);

                            }
                        });

                    }else{
                        // start is 0 here only after a pull refresh, so the old rows are replaced.
                        // After a load-more the new page is appended. For example, with 20 rows
                        // shown, a load-more with start 1 adds the next 20, giving 40.
                        if (start==0){
                            dataList.clear();
                        }

                        dataList.addAll(bean.getData().getList());

                        adapter.notifyDataSetChanged();
                    }

                    // Ends the refresh or load-more indicator in both branches.
                    lv.setPullLoadMoreCompleted();
                    break;

                case 2:
                    avLoadingIndicatorView.hide();
                    // The empty-data view appears only if nothing has loaded yet. Once the list is
                    // shown, a failure steps start back and ends the pull indicator.
                    if (adapter==null) {
                        rlNoData.setVisibility(View.VISIBLE);
                    }else{
                        if (start>0) start--;
                        lv.setPullLoadMoreCompleted();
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
