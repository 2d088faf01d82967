/*
 * Hosts a CaseFragment created with type 1 in the fal_main container. The screen has no views or
 * requests of its own, and it allows slide-back.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.fragments.CaseFragment;

/**
 * 病历 from the home tiles: CaseFragment type 1, whose back arrow finishes this screen.
 */
public class CaseActivity extends BaseActivity {

    @Override
    protected int ContextView() {
        return R.layout.activity_case;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        getSupportFragmentManager().beginTransaction().add(R.id.fal_main, CaseFragment.getInstance(1)).commit();
    }
}
