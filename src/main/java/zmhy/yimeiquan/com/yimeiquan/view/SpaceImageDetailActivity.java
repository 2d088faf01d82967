/*
 * Shows one image from the list passed as extra images, chosen by extra position (default 0), in a
 * SmoothImageView that is built in code and replaces the layout content. The view gets the
 * source's width, height and screen location from the intent and animates in from there, and
 * BitmapUtils loads the picture into it.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.SmoothImageView;

public class SpaceImageDetailActivity extends BaseActivity {

    ArrayList<String> mDatas;

    @Override
    protected int ContextView() {
        return R.layout.activity_space_image_detail;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;

        mDatas = (ArrayList<String>) getIntent().getSerializableExtra("images");
        SmoothImageView imageView = new SmoothImageView(this);
        imageView.setOriginalInfo(getIntent().getIntExtra("width", 0), getIntent().getIntExtra("height", 0),
                getIntent().getIntExtra("locationX", 0), getIntent().getIntExtra("locationY", 0));
        imageView.transformIn();
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Replacing the content view drops the layout from ContextView, so only this image view is
        // on screen.
        setContentView(imageView);
        LogUtils.i(mDatas.get(getIntent().getIntExtra("position", 0)));
        BitmapUtils.ShowBitmap(imageView, mDatas.get(getIntent().getIntExtra("position", 0)));
    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }
}
