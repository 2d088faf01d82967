package zmhy.yimeiquan.com.yimeiquan.widgets;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that, after transformIn(), grows from the rectangle given by setOriginalInfo (the
 * tapped thumbnail's size and screen position) to its own bounds.
 */
public class SmoothImageView extends ImageView {
    private int originalWidth, originalHeight, originalX, originalY;
    private boolean transformIn;

    public SmoothImageView(Context context) {
        super(context);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalX = locationX;
        originalY = locationY;
    }

    /** Starts the growth once the view has its size. */
    public void transformIn() {
        transformIn = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!transformIn || w == 0 || h == 0 || originalWidth == 0 || originalHeight == 0) return;
        transformIn = false;
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        setScaleX((float) originalWidth / w);
        setScaleY((float) originalHeight / h);
        setTranslationX(originalX - location[0]);
        setTranslationY(originalY - location[1]);
        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
    }
}
