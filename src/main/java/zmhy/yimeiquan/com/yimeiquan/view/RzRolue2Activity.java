/*
 * Runs a three-step doctor verification flow inside the fl_rz container. Each step fragment gets
 * this activity as its OkListance. okNext(type) moves on from step type: for 1 or 2 it updates the
 * header and the step icons, adds the next fragment and hides the current one; for 3 it closes the
 * screen. Because step 2 is created only by okNext(1), the steps must run in order.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.fragments.RzStep1Fragment;
import zmhy.yimeiquan.com.yimeiquan.fragments.RzStep2Fragment;
import zmhy.yimeiquan.com.yimeiquan.fragments.RzStep3Fragment;
import zmhy.yimeiquan.com.yimeiquan.interfaces.OkListance;

public class RzRolue2Activity extends BaseActivity implements View.OnClickListener,OkListance {


    TextView tvStepName;
    ImageView ivStep_1;
    ImageView ivStep_2;
    ImageView ivStep_3;

    RzStep1Fragment step_1;
    @Override
    protected int ContextView() {
        // context is set before the layout is returned; initView sets it again.
        context = this;
        return R.layout.activity_rz_rolue2;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context=this;

        tvStepName = (TextView) findViewById(R.id.tv_step_name);
        ivStep_1 = (ImageView) findViewById(R.id.iv_step_1);
        ivStep_2 = (ImageView) findViewById(R.id.iv_step_2);
        ivStep_3 = (ImageView) findViewById(R.id.iv_step_3);
        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("医生认证");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);

        // Only step 1 is created here. step_2 and step_3 stay null until okNext creates them.
        step_1 = new RzStep1Fragment();
        step_1.setListance(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_rz,step_1).show(step_1).commit();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.title_left_image:
                finish();
                break;

        }
    }

    RzStep2Fragment step_2;
    RzStep3Fragment step_3;
    /**
     * In each step case, the finished step's icon switches to its _n image, the next step's icon
     * switches to its _s image, and the header shows the next step's name.
     */
    @Override
    public void okNext(int type) {
        switch (type){
            case 1:
                tvStepName.setText("证件照片");
                ivStep_1.setImageResource(R.mipmap.img_rz_step_1_n);
                ivStep_2.setImageResource(R.mipmap.img_rz_step_2_s);

                step_2= new RzStep2Fragment();
                step_2.setListance(this);
                // Step 1 is hidden, not removed, so it stays in the container underneath step 2.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_rz,step_2).hide(step_1).show(step_2).commit();
                break;
            case 2:
                tvStepName.setText("完成");
                ivStep_2.setImageResource(R.mipmap.img_rz_step_2_n);
                ivStep_3.setImageResource(R.mipmap.img_rz_step_3_s);

                step_3 = new RzStep3Fragment();
                step_3.setListance(this);
                // hide(step_2) needs step_2, which exists only after okNext(1), so okNext(2) must
                // come after it.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_rz,step_3).hide(step_2).show(step_3).commit();
                break;

            case 3:
                // When step 3 reports done, the flow ends and the screen closes.
                finish();
                break;
        }
    }
}
