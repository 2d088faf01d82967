/*
 * Inflates one row layout per gift money entry and fills three text views from that entry's
 * getters; rows have no click handling.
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
import zmhy.yimeiquan.com.yimeiquan.bean.ZSMoneyBean;

/**
 * Gift money entries: what it was for, the amount and when.
 */
public class ZSMoneyAdapter extends RecyclerView.Adapter<ZSMoneyAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so entries the owner adds show after a notify call; it must not be null.
     */
    private ArrayList<ZSMoneyBean.DataBean.ListBean> dataList;

    public ZSMoneyAdapter(Context context, ArrayList<ZSMoneyBean.DataBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching lets the row take the parent's layout
        // params, and RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_zsmoney, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tvTitle.setText(dataList.get(i).getInfo());
        // The amount follows the 金额: label unchanged, so money "50.00" reads 金额:50.00.
        viewHolder.tvMoney.setText("金额:" + dataList.get(i).getMoney());
        viewHolder.tvTime.setText(dataList.get(i).getAdd_time());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvMoney;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
