/*
 * Shows the record list for one patient case passed in the "data" intent extra. initView reads
 * that case and fills a header with avatar, name, age, sex and a time label taken from
 * updated_time. initData posts the case id and signals the handler with message 1 or 2. The first
 * success attaches the pull listener and adapter; every later success replaces the whole list. The
 * title's add button opens an add screen for a result, and the info row opens a web page for this
 * case.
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
import zmhy.yimeiquan.com.yimeiquan.adapters.DiseaseAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.CaseListBean;
import zmhy.yimeiquan.com.yimeiquan.bean.DiseaseBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.CirImageView;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class DiseaseActivity extends BaseActivity implements View.OnClickListener {
    PullLoadMoreRecyclerView lvData;
    private
    DiseaseBean dataBean;
    MyLoadingView avLoad;
    RelativeLayout rlNoData;
    private DiseaseAdapter adapter;
    private ArrayList<String> imgLists = new ArrayList<>();
    /**
     * Rows handed to the adapter; cleared and refilled in place on each later success, so the
     * adapter keeps the same list instance.
     */
    ArrayList<DiseaseBean.DataBean.ListBean> list=new ArrayList<>();
    /**
     * Case chosen on the previous screen; its id keys the request and the extras passed to the add
     * and web screens.
     */
    CaseListBean.DataBean.ListBean bean;

    @Override
    protected int ContextView() {
        context = this;
        return R.layout.activity_disease;
    }

    @Override
    public void initView() {
        super.initView();
        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        ImageView ivRight = (ImageView) findViewById(R.id.title_right_image);
        ImageView ivLeft = (ImageView) findViewById(R.id.title_left_image);
        lvData = (PullLoadMoreRecyclerView) findViewById(R.id.lv_data);
        lvData.setLinearLayout();

        ivLeft.setImageResource(R.mipmap.img_public_left_arr);
        ivRight.setImageResource(R.mipmap.img_public_add);
        ivLeft.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
        tvTitle.setText("病程");
        TextView tvTimte = (TextView) findViewById(R.id.tv_time);

        avLoad = (MyLoadingView) findViewById(R.id.my_loading);
        avLoad.show();
        RelativeLayout rl_disrase_info= (RelativeLayout) findViewById(R.id.rl_disrase_info);
        rl_disrase_info.setOnClickListener(this);
        // The cast expects a CaseListBean list item under "data"; if the extra is missing, bean is
        // null and the next line throws a NullPointerException.
        bean= (CaseListBean.DataBean.ListBean) getIntent().getSerializableExtra("data");
        tvTimte.setText("首诊:"+bean.getUpdated_time());

        // Must run after bean is set, since every header field is read from it.
        initUserInfo();
    }

    private void initUserInfo() {
        CirImageView ivHead= (CirImageView) findViewById(R.id.iv_avatar);
        BitmapUtils.ShowBitmap(ivHead,bean.getHead_img_url());
        TextView tvUserName= (TextView) findViewById(R.id.tv_username);
        tvUserName.setText(bean.getUsername());
        TextView tvUserAge= (TextView) findViewById(R.id.tv_userage);
        tvUserAge.setText(""+bean.getAge());
        TextView tvSex= (TextView) findViewById(R.id.tv_usersex);
        // Sex code 0 shows the male label and 1 the female label; any other value leaves the
        // layout's text unchanged.
        switch (bean.getSex()){
            case 0:
                tvSex.setText("男");
                break;
            case 1:
                tvSex.setText("女");
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        HashMap<String, String> kv = new HashMap<>();
        // The case id is the only parameter; there is no paging, so each request returns the full
        // list.
        kv.put("id", bean.getId());
        HttpUtils.Post(kv, "http://api.service.example/patientcase/list", new IHttpState() {
            @Override
            public void Success(String result) {
                dataBean = GsonUtils.toObj(result, DiseaseBean.class);
                // An error value of 1 means success; other values and transport failures both
                // become message 2.
                if (1 == dataBean.getError()) {
                    handler.sendEmptyMessage(1);
                } else {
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
 * Created with the activity, so messages from the network callbacks are handled on the main
 * looper.
 */
Handler handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what=msg.what;
        switch (what){
            case 1:
                lvData.setPullLoadMoreCompleted();
                if (adapter==null){
                    // The pull listener is attached only after the first success, so pulling does
                    // nothing until data has loaded once; refresh and load more both refetch the
                    // same full list.
                    lvData.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                        @Override
                        public void onRefresh() {
                            initData();
                        }

                        @Override
                        public void onLoadMore() {
                            initData();
                        }
                    });
                    rlNoData.setVisibility(View.GONE);
                    list.addAll(dataBean.getData().getList());
                    adapter = new DiseaseAdapter(context,list);
                    lvData.setAdapter(adapter);
                    avLoad.hide();
                    lvData.setVisibility(View.VISIBLE);
                }else {
                    rlNoData.setVisibility(View.GONE);
                    // Later loads replace rather than append, because each response holds the
                    // whole list; load more therefore only refreshes.
                    list.clear();
                    list.addAll(dataBean.getData().getList());
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // Before any success the empty view is shown; afterwards the current rows stay and
                // only the pull spinner is stopped.
                if (adapter==null){
                    rlNoData.setVisibility(View.VISIBLE);
                }else {
                    lvData.setPullLoadMoreCompleted();
                }
                avLoad.hide();
                break;
        }
    }
};

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                Intent intent = new Intent(context, AddDiseaseActivity.class);
                intent.putExtra("caseId",bean.getId());
                // Request code 102; the result is handled in onActivityResult.
                startActivityForResult(intent, 102);
                break;
            case R.id.rl_disrase_info:
                intent = new Intent(context, WebActivity.class);
                // Opens a web page built from the case id and UserUtil.MD5USERID as query
                // parameters.
                intent.putExtra("url","http://dt.service.example/authopen/patient?id="+bean.getId()+"&user_id="+UserUtil.MD5USERID+"&token=YOUR_TOKEN\n");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code: a result of 102 with isAdd true
        // reloads the list, and data must not be null in that case.
        switch (resultCode) {
            case 102:
                boolean isAdd=data.getBooleanExtra("isAdd", false);
                if (isAdd){
                    initData();
                }
                break;
        }
    }
}
