/*
 * Supplies card or coupon rows for a ListView-style AdapterView. getView inflates
 * item_appointment_pop_card for each position and fills six text views from the matching ListBean.
 * getCount follows the list passed in, but getItem returns null and getItemId returns 0, so code
 * handling a selection must read the list by position itself.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.PayUseCardBean;

public class PayCardAdapter extends BaseAdapter {
    Context context;
    List<PayUseCardBean.DataBean.ListBean> list;

    public PayCardAdapter(Context context, List<PayUseCardBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates and binds a fresh row. With a null
        // root, the layout params of the XML root are not applied.
        View view = View.inflate(context, R.layout.item_appointment_pop_card, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_card_name);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_card_time);
        TextView tvFanWei = (TextView) view.findViewById(R.id.tv_card_fanwei);
        TextView tvAre = (TextView) view.findViewById(R.id.tv_card_are);
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_card_money);
        TextView tvTiaojian = (TextView) view.findViewById(R.id.tv_card_tiaojian);
        tvName.setText(list.get(position).getName());
        // Labels read expiry time + "后过期" (expires after), "使用门店:" + store scope, ￥ + amount, and
        // "满" + attain + "元可用"; attain 200 gives "满200元可用".
        tvTime.setText(list.get(position).getDaoqi_time() + "后过期");
        tvFanWei.setText("使用门店:" + list.get(position).getOrg_fanwei());
        tvAre.setText(list.get(position).getRang_name());
        tvMoney.setText("￥" + list.get(position).getMoney());
        tvTiaojian.setText("满" + list.get(position).getAttain() + "元可用");

        return view;
    }
}
