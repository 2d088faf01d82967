package zmhy.yimeiquan.com.yimeiquan;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates setContextView() and hands the root to findViews.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(setContextView(), container, false);
        context = getActivity();
        findViews(rootView);
        return rootView;
    }

    public abstract int setContextView();

    protected abstract void findViews(View rootView);
}
