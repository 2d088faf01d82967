/*
 * Lets the user pick a project to price from a two-level list of groups and their children, loaded
 * from the server. initData fetches the tree, and Handler message 1 fills the group list. Clicking
 * a group fills the child list, and clicking a child opens AddPrijectPriceActivity in insert mode.
 * When that screen returns 102 with isAdd, the flag makes onResume (or the back button) send
 * message 3. Message 3 returns the chosen group, trimmed to the chosen child, as result 103 and
 * finishes.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.AddProjectChildrenAdapter;
import zmhy.yimeiquan.com.yimeiquan.adapters.AddProjectFatherAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.EnterProjectBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class AddProjectActivity extends BaseActivity implements View.OnClickListener {

    ListView lvFather;
    ListView lvChildren;
    /**
     * The child adapter keeps a reference to childrenList, so the list is cleared and refilled in
     * place rather than replaced.
     */
    AddProjectFatherAdapter fatherAdapter;
    AddProjectChildrenAdapter childerAdapter;
    ArrayList<String> fatherList = new ArrayList<>();
    ArrayList<String> childrenList = new ArrayList<>();
    MyLoadingView avLoadingIndicatorView;
    /**
     * Full server response, set in the HTTP callback; groupIndex and childrenIndex index into its
     * getData().getList() tree.
     */
    EnterProjectBean bean;
    private int groupIndex;
    private int childrenIndex;
    /**
     * Becomes true only after the price screen reports a successful insert; from then on, resuming
     * or pressing back returns the selection instead of just finishing.
     */
    private boolean isAdd;
    LinearLayout linMain;
    RelativeLayout rlNoData;
    /**
     * Message 1 builds the lists after a successful load, message 2 shows the no-data view on any
     * failure, and message 3 returns the picked item to the caller.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    linMain.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.hide();
                    // Names are appended in server order, so row i of the group list is element i
                    // of getList(); this is why groupIndex can be used directly as a list index.
                    for (EnterProjectBean.DataBean.ListBean q : bean.getData().getList()) {
                        fatherList.add(q.getName());
                    }
                    fatherAdapter = new AddProjectFatherAdapter(context, fatherList);
                    lvFather.setAdapter(fatherAdapter);
                    lvFather.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Recorded before the child list is built, because the child click
                            // listener reads groupIndex to find the child's group.
                            groupIndex = i;

                            fatherAdapter.setIndex(i);
                            childrenList.clear();
                            for (EnterProjectBean.DataBean.ListBean.ChildrenBean q : bean.getData().getList().get(i).getChildren()) {
                                childrenList.add(q.getName());
                            }
                            // The adapter is created on the first group click only. Later clicks
                            // reuse the same list object and just notify it: for example, clicking
                            // group 0 and then group 2 clears the list, refills it with group 2's
                            // children and refreshes the view.
                            if (childerAdapter == null) {
                                childerAdapter = new AddProjectChildrenAdapter(context, childrenList);
                                lvChildren.setAdapter(childerAdapter);
                                lvChildren.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        childrenIndex = i;
                                        Intent intent = new Intent(context, AddPrijectPriceActivity.class);
                                        // Sends the ChildrenBean itself with mode 0, so the price
                                        // screen inserts. Request code 101 is not checked;
                                        // onActivityResult switches on the result code only.
                                        intent.putExtra("data", bean.getData().getList().get(groupIndex).getChildren().get(childrenIndex));
                                        intent.putExtra("type", 0);
                                        intent.putExtra("groupIndex", groupIndex);
                                        intent.putExtra("childrenIndex", childrenIndex);
                                        startActivityForResult(intent, 101);
                                    }
                                });
                            } else {
                                childerAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case 2:
                    avLoadingIndicatorView.hide();
                    rlNoData.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // return the picked group holding only the chosen child
                    Intent intent = new Intent();
                    // The child is read before its group's list is cleared, because once the list
                    // is cleared, childrenIndex no longer points at it. The group object inside
                    // bean is changed in place: a group with five children and childrenIndex 3
                    // ends up holding just that one child.
                    EnterProjectBean.DataBean.ListBean.ChildrenBean childrenBean = bean.getData().getList().get(groupIndex).getChildren().get(childrenIndex);
                    EnterProjectBean.DataBean.ListBean pickListBean = bean.getData().getList().get(groupIndex);
                    pickListBean.getChildren().clear();
                    pickListBean.getChildren().add(childrenBean);
                    intent.putExtra("data", pickListBean);
                    setResult(103, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int ContextView() {
        return R.layout.activity_add_project;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        linMain = (LinearLayout) findViewById(R.id.ll_main);
        avLoadingIndicatorView = (MyLoadingView) findViewById(R.id.my_loading);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setImageResource(R.mipmap.img_public_left_arr);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
        lvFather = (ListView) findViewById(R.id.lv_father);
        lvChildren = (ListView) findViewById(R.id.lv_children);
        TextView titleT = (TextView) findViewById(R.id.title_title);
        titleT.setText("添加项目");
    }

    @Override
    public void initData() {
        super.initData();
        avLoadingIndicatorView.show();
        HashMap<String, String> kv = new HashMap<String, String>();
        kv.put("settle_type", "0");
        // Always asks for settle_type "0"; a response whose error is not 1 is treated like a
        // network failure.
        HttpUtils.Post(kv, "http://api.clinic-app.example/user/settle-project", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                bean = GsonUtils.toObj(result, EnterProjectBean.class);
                if (1 == bean.getError()) {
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


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                // Once a price has been added, back returns the selection through message 3 rather
                // than closing with no result.
                if (isAdd) {
                    handler.sendEmptyMessage(3);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume when the price screen closes, so a
        // successful insert sets isAdd first. The screen then finishes here at once with result
        // 103.
        if (isAdd) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 102 is handled; the 103 an edit returns is ignored. Every 102 from the price screen
        // carries an Intent, so data.getExtras() has something to read.
        switch (resultCode) {
            case 102:
                isAdd = data.getExtras().getBoolean("isAdd", false);
                break;
        }

    }
}
