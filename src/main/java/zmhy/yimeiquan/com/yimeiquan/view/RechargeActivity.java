/*
 * Top-up screen. The user types an amount, and the submit button passes it to WxPayUtils.wxPay. A
 * protocol link opens the recharge terms in WebActivity, and the back arrow closes the screen.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.MyApplication;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.WXPayBean;
import zmhy.yimeiquan.com.yimeiquan.utils.WxPayUtils;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int ContextView() {
        return R.layout.activity_recharge;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    WXPayBean bean;
    EditText edPayMoney;

    @Override
    public void initView() {
        super.initView();
        context=this;
        TextView tvTitle  = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("充值");

        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);

        findViewById(R.id.tv_recharge_protocol).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        edPayMoney = (EditText) findViewById(R.id.ed_paymoney);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){


            case R.id.title_left_image:
                finish();
                break;
            case R.id.tv_recharge_protocol:

                String url = "https://web.medcircle.example/authopen/recharge-protocol?token=YOUR_TOKEN";
                // The intent is built with the application context but started through this
                // activity's startActivity, so it opens like a normal activity launch.
                Intent intent = new Intent(MyApplication.getInstance(),WebActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
                break;
            case R.id.bt_submit:
                // The amount is passed as trimmed text with no check or parsing here. wxPay alone
                // decides how that text is used.
                new WxPayUtils().wxPay(edPayMoney.getText().toString().trim());

                break;
        }
    }



}
