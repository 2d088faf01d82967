package zmhy.yimeiquan.com.yimeiquan;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates setContextView() once and hands the root to findViews; when the
 * fragment's view is created again (a pager page far from the current one) it gets the same root back.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(setContextView(), container, false);
            findViews(rootView);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public abstract int setContextView();

    protected abstract void findViews(View rootView);
}
