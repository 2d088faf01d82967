/*
 * Shows the user's vouchers on two swipeable pages, one fragment per tab. initView finds the tab
 * bar and the pager. initData depends on those views: it builds fragments of kind 1 and 2, binds
 * them to the pager through a FragmentPagerAdapter, and connects the tabs to the pager.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.fragments.MyVouchersCodeFragment;

public class MyVouchersCodeActivity extends BaseActivity implements View.OnClickListener{
    private int start;

    @Override
    protected int ContextView() {
        return R.layout.activity_my_vouchers_code;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    TabLayout tabTitle;
    ViewPager vpOrderPage;
    /**
     * Pages are kept in tab order: index 0 is type 1 and index 1 is type 2.
     */
    ArrayList<MyVouchersCodeFragment> fList = new ArrayList<>();
    @Override
    public void initView() {
        super.initView();
        context= this;
        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("我的抵用券");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(this);
        tabTitle = (TabLayout) findViewById(R.id.tab_title);
       vpOrderPage = (ViewPager) findViewById(R.id.vp_orderpage);

    }

    @Override
    public void initData() {
        super.initData();
        fList.add(MyVouchersCodeFragment.getInstanse(1));
        fList.add(MyVouchersCodeFragment.getInstanse(2));
        vpOrderPage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fList.get(position);
            }

            @Override
            public int getCount() {
                return fList.size();
            }
        });
        // setupWithViewPager builds tabs from the adapter, which sets no page titles here. Those
        // tabs are removed, and two labelled tabs are added in the same order as fList.
        tabTitle.setupWithViewPager(vpOrderPage);
        tabTitle.removeAllTabs();
        tabTitle.addTab(tabTitle.newTab().setText("可用"));
        tabTitle.addTab(tabTitle.newTab().setText("已过期"));
        // This listener moves the pager to the selected tab's index. Because tabs and fList share
        // the same order, the first tab shows type 1.
        tabTitle.setOnTabSelectedListener(mtabSelectLis);
    }

    private TabLayout.OnTabSelectedListener mtabSelectLis = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab position is used directly as the page index, so the number of tabs must match
            // fList.size().
            vpOrderPage.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_left_image:
                finish();
                break;

        }
    }
}
