package zmhy.yimeiquan.com.yimeiquan;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import zmhy.yimeiquan.com.yimeiquan.fragments.HomeFragment;
import zmhy.yimeiquan.com.yimeiquan.fragments.MyFragment;
import zmhy.yimeiquan.com.yimeiquan.fragments.TimeFragment;

/**
 * 主页: 首页, 病历 and 我的 tabs over one container. A tab's fragment is added the first time the
 * tab opens and is shown or hidden afterwards.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    Fragment[] fragments = new Fragment[3];
    TextView[] tabs = new TextView[3];

    @Override
    protected int ContextView() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        tabs[0] = (TextView) findViewById(R.id.tv_tab_home);
        tabs[1] = (TextView) findViewById(R.id.tv_tab_case);
        tabs[2] = (TextView) findViewById(R.id.tv_tab_my);
        for (TextView q : tabs) {
            q.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                showTab(i);
            }
        }
    }

    /**
     * TimeFragment adds its CaseFragment to the same container under the tag "Tab", so that
     * fragment is shown and hidden with the 病历 tab.
     */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setTextColor(i == index ? Color.parseColor("#76B7B7") : Color.parseColor("#666666"));
            if (fragments[i] != null) {
                if (i == index) ft.show(fragments[i]);
                else ft.hide(fragments[i]);
            }
        }
        Fragment caseFragment = fm.findFragmentByTag("Tab");
        if (caseFragment != null) {
            if (index == 1) ft.show(caseFragment);
            else ft.hide(caseFragment);
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new TimeFragment() : new MyFragment();
            ft.add(R.id.fal_main, fragments[index]);
        }
        ft.commit();
    }
}
