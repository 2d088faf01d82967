/*
 * Hosts a tabbed pager of order lists. All five OrderPageFragment pages share the typeId from the
 * arguments and differ only in a status value. getInstance stores typeId; onActivityCreated reads
 * it once the view exists, and initViewPageData builds the pages, the pager adapter and the tabs.
 * Selecting a tab moves the pager through mtabSelectLis.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;

public class OrderFromFragment extends Fragment {
    ArrayList<OrderPageFragment> fList= new ArrayList<>();
    TabLayout tabTitle;
    ViewPager vpOrderPage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment machinery attaches the returned
        // view to the container.
        View  view = View.inflate(getContext(), R.layout.fragment_orderfrom,null);
        findViews(view);
        return view;
    }

    protected void findViews(View rootView) {
        tabTitle = (TabLayout) rootView.findViewById(R.id.tab_title);
        vpOrderPage = (ViewPager) rootView.findViewById(R.id.vp_orderpage);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int typeId = getArguments().getInt("typeId");
        initViewPageData(typeId);
    }
    private void initViewPageData(int typeId) {
        // Page order must match the tab order added below. Position 0 gets 0 under "全部", position
        // 1 gets -1 under "待支付", and 2, 3 and 4 go under the next three titles.
        fList.add(OrderPageFragment.getInstance(0,typeId));
        fList.add(OrderPageFragment.getInstance(-1,typeId));
        fList.add(OrderPageFragment.getInstance(2,typeId));
        fList.add(OrderPageFragment.getInstance(3,typeId));
        fList.add(OrderPageFragment.getInstance(4,typeId));
        // The child fragment manager makes the pages nested fragments of this one, and the adapter
        // only hands out the instances already held in fList.
        vpOrderPage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fList.get(position);
            }

            @Override
            public int getCount() {
                return fList.size();
            }
        });
        // The tabs that setupWithViewPager builds from the adapter are cleared and replaced by
        // five titled tabs, at the same positions as fList.
        tabTitle.setupWithViewPager(vpOrderPage);
        tabTitle.removeAllTabs();
        tabTitle.addTab(tabTitle.newTab().setText("全部 "));
        tabTitle.addTab(tabTitle.newTab().setText("待支付"));
        tabTitle.addTab(tabTitle.newTab().setText("已确认"));
        tabTitle.addTab(tabTitle.newTab().setText("已完成"));
        tabTitle.addTab(tabTitle.newTab().setText("已取消 "));
        // Selecting a tab moves the pager to the same index, so tab i shows fList.get(i).
        tabTitle.setOnTabSelectedListener(mtabSelectLis);
    }
    private TabLayout.OnTabSelectedListener mtabSelectLis=new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            vpOrderPage.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    };
    /**
     * The typeId is passed through to every page created in initViewPageData.
     */
    public static OrderFromFragment getInstance(int typeId) {
        OrderFromFragment framgnet = new OrderFromFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("typeId",typeId);
        framgnet.setArguments(bundle);
        return framgnet;
    }
}
