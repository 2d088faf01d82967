/*
 * Full-screen pager that previews a list of image paths passed in the intent extra data, starting
 * at the image named by the extra index. The list goes to ShowImagePageAdapter, and both the back
 * arrow and a click on the pager close the screen.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.ShowImagePageAdapter;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;

public class ShowImageActivity extends BaseActivity {

    ViewPager vpMain;

    /**
     * Replaced in initView by the intent's list, so this empty list is only the value before then.
     */
    ArrayList<String> list = new ArrayList<>();

    int index;
    @Override
    protected int ContextView() {
        return R.layout.activity_show_image;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;

        list= getIntent().getStringArrayListExtra("data");

        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        tvTitle.setText("照片预览");
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // -1 marks that no index was passed; it selects the branch that opens on the scaled start
        // with no offset.
        index = getIntent().getIntExtra("index",-1);
        LogUtils.i(index);
        vpMain = (ViewPager) findViewById(R.id.vp_main);

        // The adapter must be set before setCurrentItem, otherwise the pager has no items to move
        // to.
        vpMain.setAdapter(new ShowImagePageAdapter(this, list, null));

        // Starting positions are scaled far from zero. For example, 4 images with no index start
        // at item 4000, and index 2 starts at item 4002, which shows the third image.
        if (index == -1) {
            vpMain.setCurrentItem(list.size() * 1000);
        }else {
            vpMain.setCurrentItem(list.size() * 1000 + index);
        }
        vpMain.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
