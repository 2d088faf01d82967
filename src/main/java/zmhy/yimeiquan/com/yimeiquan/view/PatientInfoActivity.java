/*
 * Shows one patient, received as the "data" extra from the patient list, using two fragments in
 * one container: profile details and a spending list. initView creates both for the patient's id
 * and shows the profile first. The two text tabs switch which fragment is visible and restyle
 * themselves. The text on the right of the title bar opens the patient's record page in
 * WebActivity.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.PatientBean;
import zmhy.yimeiquan.com.yimeiquan.fragments.PatientInfoFragment;
import zmhy.yimeiquan.com.yimeiquan.fragments.PatientSpendListFragment;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;

public class PatientInfoActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int ContextView() {
        return R.layout.activity_patient_info;
    }

    TextView tvPatientInfo;
    TextView tvPatientPay;

    /**
     * Read from the intent in initView. Both fragments and the web address use its id, so the
     * screen cannot work without this extra.
     */
    private PatientBean.DataBean.ListBean bean;
    PatientInfoFragment patientInfoFragment;
    PatientSpendListFragment patientSpendListFragment;

    @Override
    public void initView() {
        super.initView();
        context = this;

        bean = (PatientBean.DataBean.ListBean) getIntent().getSerializableExtra("data");

        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("患者详情");
        TextView tvRight = (TextView) findViewById(R.id.title_right_tv);
        tvRight.setText("病历");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);

        ImageView ivLeft = (ImageView) findViewById(R.id.title_left_image);
        ivLeft.setImageResource(R.mipmap.img_public_left_arr);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);
        tvPatientInfo = (TextView) findViewById(R.id.tv_patient_info);
        tvPatientPay = (TextView) findViewById(R.id.tv_patient_pay);
        tvPatientInfo.setOnClickListener(this);
        tvPatientPay.setOnClickListener(this);

        // Both fragments are built for the same patient id before the transaction runs.
        patientInfoFragment = PatientInfoFragment.getInstanse(bean.getId());
        patientSpendListFragment = PatientSpendListFragment.getInstanse(bean.getId());
        // Both fragments are added once and then toggled with hide and show, so neither is
        // recreated when switching tabs. The tags "Tab" and "Tab2" identify them in the fragment
        // manager.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fal_main, patientInfoFragment, "Tab")
                .add(R.id.fal_main, patientSpendListFragment, "Tab2")
                .hide(patientSpendListFragment)
                .show(patientInfoFragment)
                .commit();

    }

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
            case R.id.title_right_tv:
                // The patient id and UserUtil.MD5USERID are placed in the query string of the page
                // that WebActivity loads.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url","https://web.medcircle.example/authopen/patient?patient_id="+bean.getId()+"&user_id="+ UserUtil.MD5USERID+"&token=YOUR_TOKEN\n");
                startActivity(intent);
                break;
            // Each tab click restyles both tabs: the chosen one gets white text on the blue shape
            // and the other gets black text on the white shape, so the styling always matches the
            // visible fragment.
            case R.id.tv_patient_info:
                tvPatientInfo.setTextColor(Color.WHITE);
                tvPatientInfo.setBackgroundResource(R.drawable.shape_patient_blue);

                tvPatientPay.setTextColor(Color.BLACK);
                tvPatientPay.setBackgroundResource(R.drawable.shape_patient_white);

                getSupportFragmentManager().beginTransaction()
                        .show(patientInfoFragment)
                        .hide(patientSpendListFragment)
                        .commit();
                break;
            case R.id.tv_patient_pay:
                tvPatientPay.setTextColor(Color.WHITE);
                tvPatientPay.setBackgroundResource(R.drawable.shape_patient_blue);

                tvPatientInfo.setTextColor(Color.BLACK);
                tvPatientInfo.setBackgroundResource(R.drawable.shape_patient_white);
                getSupportFragmentManager().beginTransaction()
                        .show(patientSpendListFragment)
                        .hide(patientInfoFragment)
                        .commit();
                break;


        }

    }
}
