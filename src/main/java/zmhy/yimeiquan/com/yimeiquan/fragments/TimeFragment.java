/*
 * Shows the fragment_time layout. Once the host activity is created, it places
 * CaseFragment.getInstance(0) into the fal_main container under the tag "Tab". The transaction
 * uses the activity's own fragment manager, so the case list lives in the activity's container
 * rather than inside this fragment's view.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.MainActivity;
import zmhy.yimeiquan.com.yimeiquan.R;

public class TimeFragment extends BaseFragment {
    @Override
    protected void findViews(View rootView) {

    }

    @Override
    public int setContextView() {
        return R.layout.fragment_time;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Under any other activity, nothing is added and only this fragment's own layout appears.
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            CaseFragment caseFragment = CaseFragment.getInstance(0);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fal_main, caseFragment, "Tab").show(caseFragment).commit();
        }
    }

}
