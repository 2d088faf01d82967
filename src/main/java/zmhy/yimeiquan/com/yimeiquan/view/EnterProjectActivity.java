/*
 * Lists project entries from the server as a two-level list whose groups stay expanded. initData
 * posts settle_type 1, and the handler then either builds a fresh adapter over the parsed bean or
 * shows the empty view. Tapping a child opens the price screen for a result, passing the child and
 * its group and child indices. When that screen returns 102 with isChange set, those indices
 * remove the child from the shared bean locally, and the group goes too once it is empty. The add
 * button opens the add-project screen, and a 103 result reloads everything.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.MyEnterProjectAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.EnterProjectBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class EnterProjectActivity extends BaseActivity implements View.OnClickListener {
    MyLoadingView avLoadingIndicatorView;
    MyEnterProjectAdapter adapter;
    ExpandableListView exListView;
    RelativeLayout rlNodata;
    /**
     * Parsed response shared by the adapter and onActivityResult; removals edit it directly and
     * become visible after notifyDataSetChanged.
     */
    EnterProjectBean bean;

    @Override
    protected int ContextView() {
        return R.layout.activity_enter_project;
    }


    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("入驻项目");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ImageView ivRight = (ImageView) findViewById(R.id.title_right_image);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.img_public_add);
        ivRight.setOnClickListener(this);
        rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        avLoadingIndicatorView = (MyLoadingView) findViewById(R.id.my_loading);
        // Hidden right away, so no indicator shows during the first request.
        avLoadingIndicatorView.hide();
        exListView = (ExpandableListView) findViewById(R.id.ex_listview);


    }

    @Override
    public void initData() {
        super.initData();
        HashMap<String, String> kv = new HashMap<>();
        // The only parameter; without paging, every load returns all groups at once.
        kv.put("settle_type", "1");
        HttpUtils.Post(kv, "http://api.service.example/user/settle-project", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                bean = GsonUtils.toObj(result, EnterProjectBean.class);
                if (bean.getError() == 1) {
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


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rlNodata.setVisibility(View.GONE);
                    exListView.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.hide();
                    // A new adapter is built on every success, so a reload after a 103 result
                    // fully rebuilds the list and its expansion.
                    adapter = new MyEnterProjectAdapter(context, bean);
                    exListView.setAdapter(adapter);
                    // Must follow setAdapter, because the groups to expand come from the new
                    // adapter.
                    showAll();
                    exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                            Intent intent=new Intent(context,AddPrijectPriceActivity.class);
                            // i is the group position and i1 the child position in the same bean
                            // the adapter shows; both go out as extras so the returned result can
                            // find this child again. Returning true marks the click handled.
                            intent.putExtra("data", bean.getData().getList().get(i).getChildren().get(i1));
                            intent.putExtra("type",1);
                            intent.putExtra("groupIndex",i);
                            intent.putExtra("childrenIndex",i1);
                            startActivityForResult(intent,101);
                            return  true;
                        }
                    });
                    break;
                case 2:
                    avLoadingIndicatorView.hide();
                    rlNodata.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                Intent intent = new Intent(context, AddProjectActivity.class);
                // Request code 100; only the result code is checked when this screen returns.
                startActivityForResult(intent, 100);
                break;
        }
    }


    private void showAll() {
        // Called right after setAdapter, while every group is collapsed, so the flattened item
        // count equals the number of groups.
        int groupCount = exListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            exListView.expandGroup(i);
        }
        // Consuming every group click stops groups from collapsing, so the list stays fully
        // expanded.
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("接收到了"+resultCode+"-----"+requestCode);
        // Result 102 carries isChange and the indices sent at click time; e.g. groupIndex 1 and
        // childrenIndex 0 removes the first child of the second group, and that group too if it
        // had only that child.
        if (resultCode==102){
            Bundle bundle  = data.getExtras();
            boolean isChange=bundle.getBoolean("isChange");

            if (isChange){
                int groupIndex=bundle.getInt("groupIndex");
                int childrenIndex=bundle.getInt("childrenIndex");
                // childrenIndex is a primitive int, so this removes by position, not by value.
                bean.getData().getList().get(groupIndex).getChildren().remove(childrenIndex);
                if (bean.getData().getList().get(groupIndex).getChildren().size()==0){
                    bean.getData().getList().remove(groupIndex);
                }
                adapter.notifyDataSetChanged();
                // Once the last group is gone, the list is hidden and the empty view takes its
                // place.
                if (bean.getData().getList().size()==0){
                    rlNodata.setVisibility(View.VISIBLE);
                    exListView.setVisibility(View.GONE);
                }
            }

        }else if (103==resultCode){
            // A 103 result reloads from the server, and the handler rebuilds the adapter.
            initData();
        }

    }
}
