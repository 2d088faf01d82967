/*
 * Shows three order lists, types 1 to 3, stacked in one container, with three text buttons acting
 * as tabs. initData adds or recovers one OrderFromFragment per type and shows only the first.
 * TabFragment then shows the chosen fragment, hides the others, and recolours the buttons so the
 * chosen one has a white background with #76B7B7 text. tvList and fList share indices, so button i
 * controls fragment i.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.fragments.OrderFromFragment;

public class OrderFormActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvSelect1;
    private TextView tvSelect2;
    private TextView tvSelect3;

    /**
     * Kept in the same order as fList; TabFragment indexes both lists with the same i.
     */
    ArrayList<TextView> tvList = new ArrayList<>();

    ArrayList<OrderFromFragment> fList = new ArrayList<>();

    /**
     * Holds the latest transaction. Each tab switch begins a new one, because a committed
     * transaction cannot be committed again.
     */
    FragmentTransaction fragmentTransaction;


    @Override
    protected int ContextView() {
        return R.layout.activity_order_form;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvSelect1 = (TextView) findViewById(R.id.tv_select_1);
        tvSelect2 = (TextView) findViewById(R.id.tv_select_2);
        tvSelect3 = (TextView) findViewById(R.id.tv_select_3);

        tvList.add(tvSelect1);
        tvList.add(tvSelect2);
        tvList.add(tvSelect3);

        for (int i = 0; i < tvList.size(); i++) {
            // A final copy of the loop index for use in the click listener. Clicking the second
            // button calls TabFragment(1).
            final int id = i;
            tvList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TabFragment(id);

                }
            });
        }

    }

    @Override
    public void initData() {
        super.initData();
        fList.add(OrderFromFragment.getInstance(1));
        fList.add(OrderFromFragment.getInstance(2));
        fList.add(OrderFromFragment.getInstance(3));
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fList.size(); i++) {
            // The tags "orderFragment0" to "orderFragment2" follow the list index. A recreated
            // activity takes back its restored lists by them instead of adding three more.
            OrderFromFragment restored = (OrderFromFragment) getSupportFragmentManager().findFragmentByTag("orderFragment" + i);
            if (restored != null)
                fList.set(i, restored);
            else
                fragmentTransaction.add(R.id.fal_main, fList.get(i), "orderFragment" + i);
        }

        // Only index 0 is shown at start. The buttons keep their layout colours until the first
        // click.
        for (int i = 0; i < fList.size(); i++) {
            if (i == 0) {
                fragmentTransaction.show(fList.get(i));
            } else {
                fragmentTransaction.hide(fList.get(i));
            }
        }
        fragmentTransaction.commit();


    }

    /**
     * Expects an index from 0 to 2 from the button listeners. Any other value would hide every
     * fragment and style every button as unselected.
     */
    private void TabFragment(int index) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fList.size(); i++) {
            if (i == index) {
                tvList.get(i).setTextColor(Color.parseColor("#76B7B7"));
                tvList.get(i).setBackgroundColor(Color.WHITE);
                fragmentTransaction.show(fList.get(i));
            } else {
                tvList.get(i).setTextColor(Color.WHITE);
                tvList.get(i).setBackgroundColor(Color.parseColor("#76B7B7"));
                fragmentTransaction.hide(fList.get(i));
            }
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;

        }
    }


}
