/*
 * Subclasses supply only a layout id and the swipe-back choice; the hooks run in a fixed order, so
 * initView() can find the views and initData() can then fill them.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zouxianbin.android.slide.SlideBackAppCompatActivity;

/**
 * Base of the app's screens: portrait, optional swipe-back, the layout from ContextView(), then
 * initView() and initData().
 */
public abstract class BaseActivity extends SlideBackAppCompatActivity {
    /**
     * Set to the activity itself in onCreate, so it is null before that point.
     */
    protected Context context;
    protected boolean isPhoneState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSlideable(isSlideBack());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ContextView());
        initView();
        initData();
    }

    /**
     * 返回页面布局
     */
    protected abstract int ContextView();

    /**
     * 可选的滑动返回功能
     */
    protected abstract boolean isSlideBack();

    public void initView() {
    }

    public void initData() {
    }
}
