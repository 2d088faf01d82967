/*
 * Loads one patient's profile for the id given to getInstanse and shows it in read-only fields and
 * an editable form. From there the user can save the form, start a chat with the patient or open
 * an appointment screen. The load and the save post to the same endpoint with the id, and the save
 * adds only the form fields that are not empty. Network callbacks put their results in the shared
 * fields bean and errMag and send handle a code. handle then updates the views on the thread that
 * created it. The chat and appointment buttons read bean, so they depend on a finished load.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;

import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.PatientInfoBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.JudgeUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.view.AppointmentActivity;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class PatientInfoFragment extends BaseFragment implements View.OnClickListener {

    EditText edNickName;
    EditText edProject;
    EditText edMoney;
    private TextView tvSex;
    private TextView tvAge;
    RelativeLayout rlNodata;
    LinearLayout llMain;
    Button btSave;
    private TextView tvPhone;
    MyLoadingView avLaod;
    /**
     * Text shown by handle code 3. It is set just before that code is sent.
     */
    String errMag;
    /**
     * Loaded patient, written by the load callback and by a successful save.
     */
    PatientInfoBean bean;

    /**
     * 1: profile loaded, 2: load failed or was refused, 3: save finished either way, and errMag is
     * shown.
     */
    Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    llMain.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                    // Age is turned into text by concatenation.
                    tvAge.setText(bean.getData().getInfo().getAge()+"");
                    tvPhone.setText(bean.getData().getInfo().getTelphone());
                    // Nickname and project are only written when the server sent a value, so an
                    // empty value keeps what the field already holds. Money is written every time.
                    if(!JudgeUtils.isEmpty(bean.getData().getInfo().getBeizhu_name()))
                        edNickName.setText(bean.getData().getInfo().getBeizhu_name());
                    if(!JudgeUtils.isEmpty(bean.getData().getInfo().getZixun_projectids()))
                        edProject.setText(bean.getData().getInfo().getZixun_projectids());
                    edMoney.setText(bean.getData().getInfo().getYixiang_money());
                    // A sex code of "0" shows male, and any other value shows female.
                    if (bean.getData().getInfo().getSex().equals("0"))
                        tvSex.setText("男");
                    else
                        tvSex.setText("女");
                    avLaod.hide();
                    break;
                case 2:
                    llMain.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                    avLaod.hide();
                    break;
                case 3:
                    avLaod.hide();
                    // Shows the save result text that the callback set before sending code 3.
                    ToastUtil.showMessage(context,errMag);
                    break;
            }
        }
    };

    @Override
    public int setContextView() {
        return R.layout.fragment_patient_info;
    }

    @Override
    protected void findViews(View rootView) {
        edMoney = (EditText) rootView.findViewById(R.id.ed_money);
        edNickName = (EditText) rootView.findViewById(R.id.ed_nickname);
        edProject = (EditText) rootView.findViewById(R.id.ed_project);
        btSave = (Button) rootView.findViewById(R.id.bt_save);
        // onClick in this fragment handles all three buttons, telling them apart by view id.
        btSave.setOnClickListener(this);
        tvPhone =(TextView) rootView.findViewById(R.id.tv_phone);
        tvSex = (TextView) rootView.findViewById(R.id.tv_sex);
        tvAge = (TextView) rootView.findViewById(R.id.tv_age);
        rlNodata = (RelativeLayout) rootView.findViewById(R.id.rl_nodata);
        llMain = (LinearLayout) rootView.findViewById(R.id.ll_main);
        avLaod = (MyLoadingView) rootView.findViewById(R.id.my_loading);
        rootView.findViewById(R.id.bt_talk).setOnClickListener(this);
        rootView.findViewById(R.id.bt_appointment).setOnClickListener(this);
        // The loader is shown as soon as the views exist, and every handle case hides it.
        avLaod.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        HashMap<String,String> kv = new HashMap<String,String>();
        // The id stored by getInstanse under "data" is the only field of the load request.
        kv.put("id",getArguments().getString("data"));
        HttpUtils.Post(kv, "https://api.clinic-app.example/patient/index", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                bean = GsonUtils.toObj(result,PatientInfoBean.class);
                // error equal to 1 means success. Any other value, like a network failure, shows
                // the no-data panel.
                if(bean.getError()==1){
                    handle.sendEmptyMessage(1);
                }
                else{

                    handle.sendEmptyMessage(2);
                }

            }

            @Override
            public void Error(Throwable ex) {
                handle.sendEmptyMessage(2);
            }
        });
    }
    /**
     * The id is kept under "data" and reused as the request id and as the chat target.
     */
    public static PatientInfoFragment getInstanse(String id){
        PatientInfoFragment fragment = new PatientInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_talk:
                // This reads bean, so it needs a finished load or save. After a successful save,
                // bean holds the save response.
                RongIM.getInstance().startPrivateChat(context, getArguments().getString("data"), bean.getData().getInfo().getUsername());
                break;
            case R.id.bt_save:
                // Hidden again by handle code 3, whichever way the save ends.
                avLaod.show();
                HashMap<String,String> kv = new HashMap<String,String>();
                kv.put("id",getArguments().getString("data"));
                // Each field goes into the request only when its text is not empty, so a field
                // left blank is left out of the save.
                if(!JudgeUtils.isEmpty(edNickName.getText().toString().toString())) kv.put("beizhu_name",edNickName.getText().toString().trim());
                if(!JudgeUtils.isEmpty(edProject.getText().toString().toString())) kv.put("zixun_projectids",edProject.getText().toString().trim());
                if(!JudgeUtils.isEmpty(edMoney.getText().toString().toString())) kv.put("yixiang_money",edMoney.getText().toString().trim());
                // The same endpoint as the load. Only the added form fields tell this request
                // apart.
                HttpUtils.Post(kv, "https://api.clinic-app.example/patient/index", new IHttpState() {
                    @Override
                    public void Success(String result) {
                        LogUtils.i(result);
                        // a refused save keeps the loaded patient in bean
                        PatientInfoBean saved = GsonUtils.toObj(result,PatientInfoBean.class);
                        if(saved.getError()==1){
                            bean = saved;
                            errMag = "保存成功";
                            ToastUtil.showMessage(context,"保存成功");
                            handle.sendEmptyMessage(3);
                        }
                        else{
                            // A refused save sets the failure text and leaves bean unchanged.
                            errMag = "保存失败";
                            handle.sendEmptyMessage(3);
                        }

                    }

                    @Override
                    public void Error(Throwable ex) {
                        // A network failure gets the same text and handling as a refused save.
                        errMag = "保存失败";
                        handle.sendEmptyMessage(3);
                    }
                });
                break;
            case R.id.bt_appointment:
                Intent intent = new Intent(context,AppointmentActivity.class);
                // Reads bean like the chat button, so it also needs a finished load or save.
                intent.putExtra("data",bean.getData());
                startActivity(intent);
                break;
        }
    }
}
