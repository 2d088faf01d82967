/*
 * Lets the banner library draw each page through BitmapUtils.ShowBitmap, so relative server paths
 * get the image host put in front.
 */
package zmhy.yimeiquan.com.yimeiquan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * Draws the banner's pages with Glide.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        BitmapUtils.ShowBitmap(imageView, String.valueOf(path));
    }
}
