/*
 * Shows withdrawal records in RecyclerView rows built from item_detail_log, inflated with the
 * parent's context. ViewHolder caches four TextViews, and onBindViewHolder writes the record's
 * money, its add time, a fixed type label and a status text picked from getStats. The list is kept
 * by reference, so it must stay non-null, and changes need an adapter notification to appear.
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
import zmhy.yimeiquan.com.yimeiquan.bean.WithdrawListBean;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.ViewHolder> {
    Context context;
    ArrayList<WithdrawListBean.DataBean.ListBean> dataList;

    public WithdrawAdapter(Context context, ArrayList<WithdrawListBean.DataBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_log, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Values go to the views by what the code sets, not by their names: tvCode gets the amount
        // and tvMoney gets the status text.
        holder.tvCode.setText(dataList.get(position).getMoney());
        holder.tvTime.setText(dataList.get(position).getAdd_time());
        holder.tvType.setText("转账记录");
        // Only 0, 1 and 2 set a status. Any other value leaves tvMoney holding whatever text it
        // last had, which on a reused holder belongs to an earlier row.
        switch (dataList.get(position).getStats()){
            case 0:
                holder.tvMoney.setText("待审核");
                break;
            case 1:
                holder.tvMoney.setText("提现成功");
                break;
            case 2:
                holder.tvMoney.setText("提现拒绝");
                break;
        }
    }



    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        TextView tvTime;
        TextView tvCode;
        TextView tvMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type_stats);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCode = itemView.findViewById(R.id.tv_code);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }
}
