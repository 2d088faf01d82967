/*
 * Sets the price for one child project and, when opened in update mode, lets the user delete it.
 * initView reads the project, the mode and two list positions from the launching Intent, and shows
 * either one price field or two, depending on the project's price_type. Submitting posts the price
 * to the server as an insert or an edit; deleting posts only the project id. Success is reported
 * back with setResult and finish. Network errors go through the Handler, which hides the loader
 * and shows a toast.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.EnterProjectBean;
import zmhy.yimeiquan.com.yimeiquan.bean.publicBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.JudgeUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class AddPrijectPriceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Child project passed in as the "data" Serializable extra; its id, name and price_type decide
     * both the layout and every request body.
     */
    EnterProjectBean.DataBean.ListBean.ChildrenBean bean;
    Button btSumbit;
    EditText edPriceFrist;
    EditText edPirceTwice;
    MyLoadingView avLoadingIndicatorView;
    TextView tvMinLine;
    private int type;//操作类型 0 新增,1更新
    /**
     * Only copied back into the delete result so the caller can find the removed entry; both
     * default to 0 when the extras are absent.
     */
    private int groupIndex;
    private int childrenIndex;
    /**
     * Message 1 hides the loader and toasts that deletion succeeded; message 2 hides it and toasts
     * a request error. The HTTP callbacks send these codes instead of touching the loader or
     * toasts themselves.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    avLoadingIndicatorView.hide();
                    ToastUtil.showMessage(context,"删除成功");
                    break;
                case 2:
                    avLoadingIndicatorView.hide();
                    ToastUtil.showMessage(context,"请求错误");
                    break;
            }
        }
    };

    @Override
    protected int ContextView() {
        return R.layout.activity_add_priject_price;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context=this;
        childrenIndex=getIntent().getIntExtra("childrenIndex",0);
        groupIndex=getIntent().getIntExtra("groupIndex",0);
        avLoadingIndicatorView=(MyLoadingView)findViewById(R.id.my_loading);
        avLoadingIndicatorView.hide();
        TextView titleT=(TextView) findViewById(R.id.title_title);
        titleT.setText("设置价格");
        TextView tv=(TextView)findViewById(R.id.tv_project_name);
        tvMinLine=(TextView)findViewById(R.id.tv_min_line);
        edPriceFrist=(EditText)findViewById(R.id.tv_project_price_frist);
        edPirceTwice=(EditText)findViewById(R.id.tv_project_price_twice);
        bean=(EnterProjectBean.DataBean.ListBean.ChildrenBean)getIntent().getSerializableExtra("data");
        btSumbit=(Button)findViewById(R.id.bt_sumbit);
        tv.setText(bean.getName());
        ImageView back=(ImageView)findViewById(R.id.title_left_image);
        back.setImageResource(R.mipmap.img_public_left_arr);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        btSumbit.setOnClickListener(this);
        type=getIntent().getIntExtra("type",0);
        // Only mode 1 (update) gets the title-bar delete action, whose click goes to the
        // title_right_tv case in onClick.
        if(type==1){
            TextView tv_right=(TextView)findViewById(R.id.title_right_tv);
            tv_right.setText("删除");
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(this);
        }
        // A price_type of "1" means a single price, so the second field and the line label between
        // the two fields are hidden. Any other value shows both fields, and they are sent as a
        // range.
        if(bean.getPrice_type().equals("1")){
            tvMinLine.setVisibility(View.GONE);
            edPirceTwice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_image:
                finish();
                break;
            case R.id.bt_sumbit:
                // Mode 0 maps to "insert" and any other mode to "edit"; this string becomes the
                // "type" field of the request.
                String type1="insert";
                if(type==0)
                {
                    type1="insert";
                }else
                {
                    type1="edit";
                }
                // Chooses the same branch as the layout decision in initView, so the fields that
                // are checked match the fields that are shown.
                if(bean.getPrice_type().equals("1")){
                   if(!JudgeUtils.isEmpty(edPriceFrist.getText().toString().trim())){
                       HashMap<String,String> kv=new HashMap<String, String>();
                       kv.put("role", UserUtil.user.getData().getRole());
                       kv.put("type",type1);
                       kv.put("id",bean.getId());
                       // The name is sent only on insert; an edit identifies the project by id
                       // alone.
                       if(type==0){
                           kv.put("name",bean.getName());
                       }
                       kv.put("price",edPriceFrist.getText().toString().trim());
                       HttpUtils.Post(kv, "http://api.clinic-app.example/user/handel-project-edit", new IHttpState() {
                           @Override
                           public void Success(String result) {
                               LogUtils.i(result);
                               publicBean databean= GsonUtils.toObj(result,publicBean.class);
                               // Only error == 1 counts as success; any other value leaves the
                               // screen open with no message. An insert returns 102 with
                               // isAdd=true, which AddProjectActivity reads; an edit returns 103
                               // with an empty Intent.
                               if(1==databean.getError()){
                                   if(type==0){
                                       Intent intent = new Intent();
                                       intent.putExtra("isAdd", true);
                                       setResult(102, intent);
                                       finish();
                                   }else {

                                       setResult(103,new Intent());
                                       finish();

                                   }
                               }
                           }

                           @Override
                           public void Error(Throwable ex) {
                               handler.sendEmptyMessage(2);
                           }
                       });
                   }else{
                       ToastUtil.showMessage(context,"请输入价钱");
                   }
                }else{
                    // Range pricing needs both fields to be non-empty after trimming; if either is
                    // blank, the user gets the same "enter a price" toast.
                    if(!JudgeUtils.isEmpty(edPriceFrist.getText().toString().trim())&&!JudgeUtils.isEmpty(edPirceTwice.getText().toString().trim())){
                        HashMap<String,String> kv=new HashMap<String, String>();
                        kv.put("role", UserUtil.user.getData().getRole());
                        kv.put("type",type1);
                        kv.put("id",bean.getId());
                        if(type==0) {
                            kv.put("name",bean.getName());
                        }
                        // The two fields are joined with a dash, so 100 and 300 are sent as
                        // "100-300".
                        kv.put("price",edPriceFrist.getText().toString().trim()+"-"+edPirceTwice.getText().toString().trim());
                        HttpUtils.Post(kv, "http://api.clinic-app.example/user/handel-project-edit", new IHttpState() {
                            @Override
                            public void Success(String result) {
                                LogUtils.i(result);
                                publicBean databean= GsonUtils.toObj(result,publicBean.class);
                                if(1==databean.getError()){
                                    if(type==0){
                                        Intent intent = new Intent();
                                        intent.putExtra("isAdd", true);
                                        setResult(102, intent);
                                        finish();
                                    }else {

                                        setResult(103,new Intent());
                                        finish();

                                    }
                                }
                            }

                            @Override
                            public void Error(Throwable ex) {
                                handler.sendEmptyMessage(2);
                            }
                        });
                    }else{
                        ToastUtil.showMessage(context,"请输入价钱");
                    }
                }
                break;
            case R.id.title_right_tv:

                // The delete request carries only the project id, with no role or type.
                HashMap<String,String > kv =new HashMap<>();
                kv.put("id",bean.getId());
                // The loader is shown only on the delete path; both handler messages hide it
                // again.
                avLoadingIndicatorView.show();
                    HttpUtils.Post(kv, "http://api.clinic-app.example/user/del-settle-project", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            LogUtils.i(result);
                            // Inside this callback, the local publicBean named bean shadows the
                            // bean field.
                            publicBean bean = GsonUtils.toObj(result,publicBean.class);
                            if(1== bean.getError()){
                                // Success also returns 102, but with isChange and the two
                                // positions instead of isAdd, so a caller tells deletion from
                                // insertion by which extra is present.
                                handler.sendEmptyMessage(1);
                                Intent intent=new Intent();
                                intent.putExtra("isChange",true);
                                intent.putExtra("groupIndex",groupIndex);
                                intent.putExtra("childrenIndex",childrenIndex);
                                setResult(102,intent);
                                finish();
                            }else{
                                handler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void Error(Throwable ex) {
                            handler.sendEmptyMessage(2);
                        }
                    });

                break;
        }
    }
}
