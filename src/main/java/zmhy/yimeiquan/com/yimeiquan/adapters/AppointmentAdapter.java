/*
 * Shows bookable time slots with their price per hour and highlights a selected range given by
 * indexs. indexs is a two-element array of start and end positions, where -1 means unset. The
 * caller keeps the array and can change it between redraws, because getView reads it each time.
 * While drawing highlighted range rows, getView also bumps a counter that getCont turns into a
 * number.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.AppointmentIndexBean;

public class AppointmentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppointmentIndexBean.DataBean.BespeakDataBean> list;
    private int[] indexs;

    public AppointmentAdapter(Context context, ArrayList<AppointmentIndexBean.DataBean.BespeakDataBean> list, int[] indexs) {
        this.context = context;
        this.list = list;
        this.indexs = indexs;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View item = View.inflate(context, R.layout.item_appointment_select_time, null);
        TextView tv_time = (TextView) item.findViewById(R.id.tv_time);
        TextView tv_price = (TextView) item.findViewById(R.id.tv_price);
        LinearLayout ll_back = (LinearLayout) item.findViewById(R.id.ll_item_back);

        tv_price.setText(list.get(i).getPrice()+"/h");
        tv_time.setText(list.get(i).getName());
        // With no start and no end chosen, every row gets the plain background and black text;
        // otherwise rows keep the inflated layout's defaults unless highlighted below.
        if (indexs[0] == -1 && indexs[1] == -1) {
            ll_back.setBackgroundResource(R.drawable.shape_patient_bg);
            tv_price.setTextColor(Color.BLACK);
            tv_time.setTextColor(Color.BLACK);
        }
        // Only slots whose disable flag is 0 can be highlighted; the others get grey text.
        if (list.get(i).getDisable()==0) {
            if (indexs[0] != -1 && indexs[0] == i) {
                ll_back.setBackgroundResource(R.drawable.shape_patient_bg_q);
                tv_price.setTextColor(Color.WHITE);
                tv_time.setTextColor(Color.WHITE);
            }
            // Range case: with start 2 and end 5, rows 2 through 5 are highlighted, and each such
            // row drawn adds one to cont.
            if (indexs[1] != -1 && (indexs[0] <= i && i <= indexs[1])) {
                ll_back.setBackgroundResource(R.drawable.shape_patient_bg_q);
                tv_price.setTextColor(Color.WHITE);
                tv_time.setTextColor(Color.WHITE);
                cont++;
            }
        }else{
            tv_price.setTextColor(Color.parseColor("#DEE3E9"));
            tv_time.setTextColor(Color.parseColor("#DEE3E9"));
        }
        return item;
    }

    private int cont = 0;

    public Double getCont() {
        // Example: cont 5 gives (5-1)/2 = 2.0.
        return Double.valueOf(cont-1)/2;
    }

    /**
     * Lets the caller reset the counter before the rows are drawn again.
     */
    public void setCont(int cont) {
        this.cont = cont;
    }

}
