/*
 * Fills account log rows from DetailListBean entries with the amount, the time and a type label
 * chosen from the numeric type. Holders look up their views once, and each bind overwrites the
 * text for its position.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.DetailListBean;

public class DetailListAdapter extends RecyclerView.Adapter<DetailListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<DetailListBean.DataBean.ListBean> dataList;

    public DetailListAdapter(Context context, ArrayList<DetailListBean.DataBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With attachToRoot false, the RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_detail_log, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The money string is shown as given, with no sign or formatting added.
        viewHolder.tvMoney.setText(dataList.get(i).getMoney());
        // The add time is written into tvTime.
        viewHolder.tvTime.setText(dataList.get(i).getAdd_time());

        // Types 1 to 5 map to fixed Chinese labels, for example 1 to the top-up label and 2 to the
        // withdrawal label. Any other value leaves tvType's text unchanged from what the view
        // already showed.
        switch (dataList.get(i).getType()) {
            case 1:
                viewHolder.tvType.setText("账户充值");
                break;
            case 2:
                viewHolder.tvType.setText("账户提现");
                break;
            case 3:
                viewHolder.tvType.setText("订单分成");
                break;
            case 4:
                viewHolder.tvType.setText("余额支付");
                break;
            case 5:
                viewHolder.tvType.setText("冻结金额 ");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the row's views so that onBindViewHolder avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        TextView tvTime;
        TextView tvCode;
        TextView tvMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type_stats);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
