/*
 * Supplies only the fragment_home_other layout to the base fragment; findViews binds nothing, so
 * its views get no code here.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.view.View;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;

public class Home_OtherFragment extends BaseFragment {
    @Override
    protected void findViews(View rootView) {

    }

    @Override
    public int setContextView() {
        return R.layout.fragment_home_other;
    }


}
