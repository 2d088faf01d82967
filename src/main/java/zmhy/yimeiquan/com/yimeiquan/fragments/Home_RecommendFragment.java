/*
 * Shows a picture banner from the youth banner library. findViews looks up the Banner widget, and
 * onActivityCreated gives it a Glide-based image loader and the images list, then starts it.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.youth.banner.Banner;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.utils.GlideImageLoader;

public class Home_RecommendFragment extends BaseFragment {
    private Banner banner;
    ArrayList<String> images = new ArrayList<>();

    @Override
    protected void findViews(View rootView) {
        banner = (Banner) rootView.findViewById(R.id.banner);

    }

    @Override
    public int setContextView() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getActivity();
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        // The loader and images are set before start, which builds the banner's pages from them.
        banner.start();

    }
}
