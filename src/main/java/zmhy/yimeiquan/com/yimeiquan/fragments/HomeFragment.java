/*
 * Shows the home screen: an auto-advancing banner of ads, plus shortcut tiles that open the
 * appointment, case, order and patient screens. The ads come from one request in
 * onActivityCreated, whose image list initData hands to ShowImagePageAdapter. Scrolling is driven
 * by mHandler: a Timer thread posts 1 every two seconds to move the pager one item, 2 cancels the
 * timer and 3 starts it. The same handler is also handed to the banner adapter. The lifecycle
 * methods send 2 on pause and 3 on resume, so the timer stops while the fragment is paused.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.ShowImagePageAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.IndexBannerBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.view.AppointmentActivity;
import zmhy.yimeiquan.com.yimeiquan.view.CaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.LoginActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyOrderActivity;
import zmhy.yimeiquan.com.yimeiquan.view.MyPatientActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager banner;
    private TextView tvTitle;
    LinearLayout llMyOrder;
    /**
     * Null whenever scrolling is stopped. Messages 2 and 3, both handled on the main thread, are
     * where it is cancelled or created, so a null test there decides between starting and
     * stopping.
     */
    private Timer timer;
    ArrayList<String> images = new ArrayList<>();
    ShowImagePageAdapter homeFragmentBannerAdapter;
    LinearLayout llPingtaiOrder;
    /**
     * Timer callbacks run on the timer's own thread, so they post message 1 here instead of
     * touching the ViewPager directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    banner.setCurrentItem(banner.getCurrentItem() + 1);
                    break;
                case 2:
                    if(timer!=null){
                        timer.cancel();
                        timer = null;
                    }
                    break;
                case 3:
                    // A second 3 while the timer runs does not add another timer; it just moves
                    // the banner one item now.
                    if(timer==null) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(1);
                            }
                        }, 2000, 2000);
                    }else{
                        mHandler.sendEmptyMessage(1);
                    }
                    break;
            }
        }
    };
    @Override
    public int setContextView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findViews(View rootView) {
        tvTitle = (TextView) rootView. findViewById(R.id.title_title);
        llMyOrder = (LinearLayout) rootView.findViewById(R.id.ll_my_order);
        llMyOrder.setOnClickListener(this);
        tvTitle.setText("智美好医生");
        banner = (ViewPager) rootView. findViewById(R.id.banner);
        LinearLayout ll_case = (LinearLayout) rootView.findViewById(R.id.ll_case);
        ll_case.setOnClickListener(this);
        LinearLayout ll_appointment = (LinearLayout) rootView.findViewById(R.id.ll_appointment);
        ll_appointment.setOnClickListener(this);
        LinearLayout llMyPatient = (LinearLayout) rootView.findViewById(R.id.ll_my_patient);
        llMyPatient.setOnClickListener(this);
        llPingtaiOrder = (LinearLayout) rootView.findViewById(R.id.ll_pingtai_order);
        llPingtaiOrder.setOnClickListener(this);




    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The message is only processed after this method returns and the view is built. The first
        // tick comes two seconds after that.
        mHandler.sendEmptyMessage(3);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getActivity();
        HashMap<String, String> kv = new HashMap<String,String>();
        kv.put("position_id","1");

        // When the reply has error 1, the banner is rebuilt from the returned image values. A
        // failed request or another error code leaves the banner without an adapter while the
        // timer keeps ticking.
        HttpUtils.Post(kv, "https://api.medapp.example/index/ads", new IHttpState() {
            @Override
            public void Success(String result) {
                IndexBannerBean bean = GsonUtils.toObj(result,IndexBannerBean.class);
                if(1==bean.getError()){
                    // the ads of an earlier view of this fragment are replaced, not repeated
                    images.clear();
                    for (IndexBannerBean.DataBean.ListBean q : bean.getData().getList()){
                        images.add(q.getAdvertis_img());
                    }
                    initData();
                }
            }

            @Override
            public void Error(Throwable ex) {

            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause stops the timer and resume starts it again, with or without the banner's adapter:
        // onCreateView starts it before the ads have loaded.
        if (banner != null) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // At the first display onCreateView has already started the timer or sent the 3 that
        // starts it; a second 3 would move the banner one page at once, past the first ad.
        if (banner != null && timer == null && !mHandler.hasMessages(3)) {
            mHandler.sendEmptyMessage(3);
        }
    }

    private void initData() {
        homeFragmentBannerAdapter = new ShowImagePageAdapter(context,images,mHandler);
        banner.setAdapter(homeFragmentBannerAdapter);
        // Starts far from item 0: with three ads the pager is asked for item 30000, and message 1
        // advances from there one item at a time. With no ads it asks for item 0.
        banner.setCurrentItem( images.size() * 10000);

    }

    @Override
    public void onClick(View view) {
        // Every tile needs a login. Without one, a tap only shows a prompt and opens LoginActivity
        // with type 1.
        if(UserUtil.user == null){
            ToastUtil.showMessage(context,"您还没有登录,请登录!");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("type",1);
            startActivity(intent);

        }else{
            switch (view.getId()){
                case R.id.ll_appointment:
                    startActivity(new Intent(context,AppointmentActivity.class));
                    break;
                case R.id.ll_case:
                    startActivity(new Intent(context,CaseActivity.class));
                    break;
                case R.id.ll_my_order:
                    // Both order tiles open MyOrderActivity: typeId 1 here, and 2 for the pingtai
                    // order tile.
                    Intent intent = new Intent(context,MyOrderActivity.class);
                    intent.putExtra("typeId",1);
                    startActivity(intent);
                    break;
                case R.id.ll_my_patient:
                    startActivity(new Intent(context,MyPatientActivity.class));
                    break;
                case R.id.ll_pingtai_order:
                    Intent inten2 = new Intent(context,MyOrderActivity.class);
                    inten2.putExtra("typeId",2);
                    startActivity(inten2);
                    break;
            }

        }

    }
}
