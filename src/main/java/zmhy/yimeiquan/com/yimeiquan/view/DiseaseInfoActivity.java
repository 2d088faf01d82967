/*
 * Screen that only supplies its layout and enables slide-back, with no views wired and no data
 * loaded.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;

public class DiseaseInfoActivity extends BaseActivity{
    @Override
    protected int ContextView() {
        return R.layout.activity_disease_info;
    }
    @Override
    protected boolean isSlideBack() {
        return true;
    }
}
