/*
 * Each row is built from scratch for its list entry. getItem and getItemId return nothing useful,
 * so callers can identify a row only by its position.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.AppointmentPayBean.DataBean.OrderFeeInfoBean.OrderfavourableBean;

/**
 * The order's discounts, one name and the amount taken off per row.
 */
public class AppointmentYouHuiAdapter extends BaseAdapter {
    Context context;
    List<OrderfavourableBean> list;

    public AppointmentYouHuiAdapter(Context context, List<OrderfavourableBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than the entry, so code that reads rows must use the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is ignored. The amount is
        // shown unchanged after "-￥", so money "20.00" reads "-￥20.00".
        View view = View.inflate(context, R.layout.item_appointment_youhui, null);
        ((TextView) view.findViewById(R.id.tv_youhui_name)).setText(list.get(position).getName());
        ((TextView) view.findViewById(R.id.tv_youhui_money)).setText("-￥" + list.get(position).getMoney());
        return view;
    }
}
