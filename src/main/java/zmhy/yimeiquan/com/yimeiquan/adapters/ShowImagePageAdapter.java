package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;

/**
 * Endless image pager: position modulo the list size picks the image, so callers start far from
 * item 0. With a handler, pressing an image sends 2 (stop the timer) and letting go sends 3.
 */
public class ShowImagePageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> list;
    private Handler handler;

    public ShowImagePageAdapter(Context context, ArrayList<String> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapUtils.ShowBitmap(iv, list.get(position % list.size()));
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (handler != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            handler.sendEmptyMessage(2);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            handler.sendEmptyMessage(3);
                            break;
                    }
                }
                // Taking the press lets the release reach this view; a swipe arrives as a cancel.
                return true;
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
