/*
 * Shows the second booking step: a clinic header filled from Intent extras, a two-level project
 * list and, only when the "isShow" extra is true, a two-level supplies list with a running total.
 * initData starts one or two POST requests. Their callbacks store the parsed beans in fields and
 * post a code to the handler, which builds the adapters and pre-selects the first category.
 * Tapping a category refills the shared children list that its child adapter wraps, and tapping an
 * enabled project child sets projectId. Submit needs projectId; it recounts the supplies, adds the
 * times parsed from the "json" extra, and posts the booking, whose order id opens the payment
 * screen.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.ProjectChilderAdapter;
import zmhy.yimeiquan.com.yimeiquan.adapters.SelectAdapter;
import zmhy.yimeiquan.com.yimeiquan.adapters.SelectSupplieProjectAdapter;
import zmhy.yimeiquan.com.yimeiquan.adapters.SelectSupplieProjectChildrenAdapter;
import zmhy.yimeiquan.com.yimeiquan.adapters.SelectSurigalProjectAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.ParamBean;
import zmhy.yimeiquan.com.yimeiquan.bean.SupplieListBean;
import zmhy.yimeiquan.com.yimeiquan.bean.TwiceProjectListBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyListview;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

/**
 * 预约第二步: the clinic and times chosen in AppointmentActivity, a project and, for 注射美容,
 * supplies. Submitting makes the booking and opens its payment screen.
 */
public class AppointmentTwiceActivity extends BaseActivity implements View.OnClickListener {
    MyLoadingView myLoadingView;
    /**
     * organization_id and surgical_id go into the requests; json is the serialized ParamBean that
     * holds the booking date and the start and end times. errMsg is written in a request callback
     * just before message 2 is posted, and the handler reads it.
     */
    String organization_id, surgical_id, json, errMsg;
    /**
     * isShow decides whether the supplies section is visible and also whether the supplies list is
     * requested at all, so when it is false supplieBean and selectAdapter stay null.
     */
    boolean isShow;
    TwiceProjectListBean projectBean;
    SupplieListBean supplieBean;
    /**
     * Each of these two lists is passed once to its child adapter and is afterwards cleared and
     * refilled in place, never replaced, so notifyDataSetChanged is enough for the adapter to show
     * the new rows.
     */
    ArrayList<TwiceProjectListBean.DataBean.ListBean.ChildrenBean> projectChildrenList = new ArrayList<>();
    ArrayList<SupplieListBean.DataBean.ListBean.ChildrenBean> supplieChildrenList = new ArrayList<>();
    /**
     * The supplies with a count above 0, over all categories.
     */
    ArrayList<SupplieListBean.DataBean.ListBean.ChildrenBean> selectList = new ArrayList<>();
    SelectSurigalProjectAdapter projectAdapter;
    ProjectChilderAdapter projectChilderAdapter;
    SelectSupplieProjectAdapter supplieAdapter;
    SelectSupplieProjectChildrenAdapter supplieChildrenAdapter;
    SelectAdapter selectAdapter;
    MyListview lvProject, lvProjectChildren, lvSupplie, lvSupplieChildren, lvSelect;
    TextView tvSelectProject, tvSupplieSum;
    /**
     * The chosen project's id; null until one is picked.
     */
    String projectId;

    /**
     * 1 projects loaded, 2 a request failed (errMsg), 3 supplies loaded, 4 booked (msg.obj the
     * order id).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whether success or failure, hides the spinner first.
            myLoadingView.hide();
            switch (msg.what) {
                case 1:
                    // The category adapter gets a copy of the list, but selectProject reads
                    // projectBean's own list by index, so a row index means the same category in
                    // both.
                    projectAdapter = new SelectSurigalProjectAdapter(context, new ArrayList<>(projectBean.getData().getList()));
                    lvProject.setAdapter(projectAdapter);
                    // Built over the still-empty children list; selectProject(0) fills it just
                    // below.
                    projectChilderAdapter = new ProjectChilderAdapter(context, projectChildrenList, 0);
                    lvProjectChildren.setAdapter(projectChilderAdapter);
                    // With no categories the children stay empty and projectId stays null, so
                    // submit keeps asking for a project.
                    if (projectBean.getData().getList().size() > 0) {
                        selectProject(0);
                    }
                    break;
                case 2:
                    ToastUtil.showMessage(context, errMsg);
                    break;
                case 3:
                    supplieAdapter = new SelectSupplieProjectAdapter(context, new ArrayList<>(supplieBean.getData().getList()));
                    lvSupplie.setAdapter(supplieAdapter);
                    supplieChildrenAdapter = new SelectSupplieProjectChildrenAdapter(context, supplieChildrenList);
                    lvSupplieChildren.setAdapter(supplieChildrenAdapter);
                    // selectList starts empty; selectSupplie(0) runs sumSupplie, which fills it
                    // and writes the first total.
                    selectAdapter = new SelectAdapter(context, selectList);
                    lvSelect.setAdapter(selectAdapter);
                    if (supplieBean.getData().getList().size() > 0) {
                        selectSupplie(0);
                    }
                    break;
                case 4:
                    // The order id from message 4 is passed on as "orderId", and finish() takes
                    // this step off the back stack.
                    Intent intent = new Intent(context, AppointmentApayActivity.class);
                    intent.putExtra("orderId", (String) msg.obj);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int ContextView() {
        return R.layout.activity_appointment_twice;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        Intent intent = getIntent();
        organization_id = intent.getStringExtra("organization_id");
        surgical_id = intent.getStringExtra("surgical_id");
        json = intent.getStringExtra("json");
        // Defaults to false when the extra is absent, which hides and skips the supplies.
        isShow = intent.getBooleanExtra("isShow", false);
        ((TextView) findViewById(R.id.title_title)).setText("预约");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);
        myLoadingView = (MyLoadingView) findViewById(R.id.my_loading);
        BitmapUtils.ShowBitmap((ImageView) findViewById(R.id.iv_head), intent.getStringExtra("haedImage"));
        ((TextView) findViewById(R.id.tv_hoapita_name)).setText(intent.getStringExtra("hoapitaName"));
        ((TextView) findViewById(R.id.tv_time_are)).setText("时间:" + intent.getStringExtra("titmeAre"));
        ((TextView) findViewById(R.id.tv_jishi)).setText("技师费:￥" + intent.getStringExtra("jishi"));
        tvSelectProject = (TextView) findViewById(R.id.tv_select_project);
        tvSupplieSum = (TextView) findViewById(R.id.tv_supplie_sum);
        tvSupplieSum.setOnClickListener(this);
        // Hiding the section here matches the supplies request that initData skips when isShow is
        // false.
        findViewById(R.id.ll_supplie).setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        lvProject = (MyListview) findViewById(R.id.lv_project);
        lvProjectChildren = (MyListview) findViewById(R.id.lv_project_children);
        lvSupplie = (MyListview) findViewById(R.id.lv_supplie);
        lvSupplieChildren = (MyListview) findViewById(R.id.lv_supplie_children);
        lvSelect = (MyListview) findViewById(R.id.lv_select);
        lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectProject(i);
            }
        });
        lvProjectChildren.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TwiceProjectListBean.DataBean.ListBean.ChildrenBean q = projectChildrenList.get(i);
                // Like the time slots, a child whose disable is not 0 cannot be booked.
                if (q.getDisable() != 0) {
                    ToastUtil.showMessage(context, "该项目不可选");
                } else {
                    // Appending "" turns the id into the string sent as project_id. Switching
                    // category later does not clear it, so the last chosen child stays selected.
                    projectId = q.getId() + "";
                    tvSelectProject.setText("已选项目:" + q.getName());
                }
            }
        });
        lvSupplie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectSupplie(i);
            }
        });
    }

    /**
     * Marks row i in the category adapter and replaces the shown children with category i's. It
     * uses both project adapters, so it can run only after message 1 has created them.
     */
    private void selectProject(int i) {
        projectAdapter.selectChange(i);
        projectChildrenList.clear();
        projectChildrenList.addAll(projectBean.getData().getList().get(i).getChildren());
        projectChilderAdapter.notifyDataSetChanged();
    }

    /**
     * Same as selectProject for supplies. It also recounts the totals, so counts set in the rows
     * of the previous category are kept in the sum.
     */
    private void selectSupplie(int i) {
        supplieAdapter.selectChange(i);
        supplieChildrenList.clear();
        supplieChildrenList.addAll(supplieBean.getData().getList().get(i).getChildren());
        supplieChildrenAdapter.notifyDataSetChanged();
        sumSupplie();
    }

    /**
     * Gathers the supplies counted so far and shows their total.
     */
    private void sumSupplie() {
        // Rebuilt from scratch over every category on each call, so a child whose count went back
        // to 0 drops out and no child is added twice.
        selectList.clear();
        double sum = 0;
        for (SupplieListBean.DataBean.ListBean q : supplieBean.getData().getList()) {
            for (SupplieListBean.DataBean.ListBean.ChildrenBean c : q.getChildren()) {
                if (c.getSelectNum() > 0) {
                    selectList.add(c);
                    // The price is a string parsed on each call. For example, a price of "12.50"
                    // with a count of 3 adds 37.5, and the total is shown with two decimals.
                    sum += Double.parseDouble(c.getPrice()) * c.getSelectNum();
                }
            }
        }
        selectAdapter.notifyDataSetChanged();
        // The total is recomputed only when a supplies category is chosen, when this text is
        // tapped, or when the booking is submitted.
        tvSupplieSum.setText(String.format("已选耗材合计:￥%.2f(点击刷新)", sum));
    }

    @Override
    public void initData() {
        super.initData();
        // One spinner covers both requests, and the first reply to arrive hides it.
        myLoadingView.show();
        HashMap<String, String> kv = new HashMap<>();
        kv.put("organization_id", organization_id);
        kv.put("surgical_id", surgical_id);
        // Both requests start at once and may answer in either order. Messages 1 and 3 build
        // separate adapters, so either order works.
        HttpUtils.Post(kv, "http://api.clinic.example/bespeak/surgical-project", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                projectBean = GsonUtils.toObj(result, TwiceProjectListBean.class);
                // In this API an error value of 1 means success; any other value carries errorMsg.
                if (1 == projectBean.getError()) {
                    handler.sendEmptyMessage(1);
                } else {
                    errMsg = projectBean.getErrorMsg();
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex.toString());
                errMsg = "网络错误";
                handler.sendEmptyMessage(2);
            }
        });
        if (isShow) {
            HashMap<String, String> skv = new HashMap<>();
            skv.put("organization_id", organization_id);
            HttpUtils.Post(skv, "http://api.clinic.example/bespeak/supplies-list", new IHttpState() {
                @Override
                public void Success(String result) {
                    LogUtils.i(result);
                    supplieBean = GsonUtils.toObj(result, SupplieListBean.class);
                    if (1 == supplieBean.getError()) {
                        handler.sendEmptyMessage(3);
                    } else {
                        errMsg = supplieBean.getErrorMsg();
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void Error(Throwable ex) {
                    LogUtils.i(ex.toString());
                    errMsg = "网络错误";
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.tv_supplie_sum:
                // Both are null when isShow is false or the supplies have not loaded yet, and then
                // the tap does nothing.
                if (supplieBean != null && selectAdapter != null) {
                    sumSupplie();
                }
                break;
            case R.id.bt_submit:
                // projectId is set only by tapping an enabled child, so this check blocks a
                // booking before a project is chosen.
                if (projectId == null) {
                    ToastUtil.showMessage(context, "请选择项目");
                    return;
                }
                submit();
                break;
        }
    }

    /**
     * Posts the booking: the times from AppointmentActivity's param json, the project and the
     * supplies as [{"id":..,"num":..}].
     */
    private void submit() {
        JsonArray supplies = new JsonArray();
        // Without loaded supplies the array stays empty and is sent as "[]".
        if (supplieBean != null && selectAdapter != null) {
            // Recounted first, so counts changed since the last shown total are included.
            sumSupplie();
            for (SupplieListBean.DataBean.ListBean.ChildrenBean c : selectList) {
                JsonObject o = new JsonObject();
                // For example, two chosen supplies give [{"id":5,"num":2},{"id":8,"num":1}].
                o.addProperty("id", c.getId());
                o.addProperty("num", c.getSelectNum());
                supplies.add(o);
            }
        }
        ParamBean param = GsonUtils.toObj(json, ParamBean.class);
        HashMap<String, String> kv = new HashMap<>();
        kv.put("organization_id", organization_id);
        kv.put("surgical_id", surgical_id);
        kv.put("yuyue_date", param.getYuyue_date());
        kv.put("yuyue_begin_date", param.getYuyue_begin_date());
        kv.put("yuyue_end_date", param.getYuyue_end_date());
        kv.put("project_id", projectId);
        // The supplies array travels as a JSON string inside one form field.
        kv.put("supplies", supplies.toString());
        // Hidden again by message 4 or by message 2.
        myLoadingView.show();
        HttpUtils.Post(kv, "http://api.clinic.example/bespeak/bespeak-add", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                // Read as a generic JsonObject rather than a bean: the error, errorMsg and
                // data.order_id keys are looked up directly.
                JsonObject bean = GsonUtils.toObj(result, JsonObject.class);
                if (1 == bean.get("error").getAsInt()) {
                    Message msg = Message.obtain();
                    msg.what = 4;
                    // The order id reaches the handler in msg.obj rather than through a field.
                    msg.obj = bean.getAsJsonObject("data").get("order_id").getAsString();
                    handler.sendMessage(msg);
                } else {
                    errMsg = bean.get("errorMsg").getAsString();
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex.toString());
                errMsg = "网络错误";
                handler.sendEmptyMessage(2);
            }
        });
    }
}
