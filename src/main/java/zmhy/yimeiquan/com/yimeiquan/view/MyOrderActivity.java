/*
 * Shows one order list whose kind comes from the "typeId" intent extra. initView reads that extra,
 * gives it to a new OrderFromFragment placed in the fal_main container, and uses it to pick the
 * screen title. The back arrow in the title bar closes the screen.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.fragments.OrderFromFragment;

public class MyOrderActivity extends BaseActivity {


    int typeId;

    @Override
    protected int ContextView() {
        return R.layout.activity_my_order;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context=this;

        // The value is 0 when the extra is missing. In that case no switch case matches, and the
        // title keeps whatever text the layout gives it.
        typeId = getIntent().getIntExtra("typeId",0);
        TextView tvTitle  = (TextView) findViewById(R.id.title_title);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The fragment gets the same typeId. It is added and shown in a single committed
        // transaction.
        OrderFromFragment instance = OrderFromFragment.getInstance(typeId);
        fragmentTransaction.add(R.id.fal_main,instance).show(instance).commit();
        switch (typeId){

            case 1:
                tvTitle.setText("我的订单");
                break;
            case 2:
                tvTitle.setText("平台订单");
                break;
        }

    }
}
