/*
 * Shows a layout with a single OK button. Pressing it tells the listener, if one was set, that
 * step 3 is done by calling okNext(3).
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.view.View;
import android.widget.Button;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.interfaces.OkListance;

public class RzStep3Fragment extends BaseFragment implements View.OnClickListener {
    Button btOk;
    /**
     * Set by the host through setListance. It may stay null, in which case pressing OK does
     * nothing.
     */
    OkListance listance;

    public void setListance(OkListance listance) {
        this.listance = listance;
    }

    @Override
    protected void findViews(View rootView) {
        btOk = (Button) rootView.findViewById(R.id.bt_ok);
        btOk.setOnClickListener(this);
    }

    @Override
    public int setContextView() {
        return R.layout.fragment_rz_step_3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                if (listance != null) {
                    listance.okNext(3);
                }
                break;
        }
    }
}
