/*
 * Shows vouchers in a RecyclerView. Each row inflates item_account_vouchers, and onBindViewHolder
 * copies one ListBean's name, expiry time, spending threshold, amount, store scope and range name
 * into the row's six text views. The adapter keeps the caller's list reference, so rows show later
 * changes only after the caller edits that same list and notifies the adapter.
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
import zmhy.yimeiquan.com.yimeiquan.bean.MyVouchersBean;

public class MyVouchersCodeAdapter extends RecyclerView.Adapter<MyVouchersCodeAdapter.ViewHolder> {
    Context context;
    ArrayList<MyVouchersBean.DataBean.ListBean> dataList;
    String type;

    public MyVouchersCodeAdapter(Context context, ArrayList<MyVouchersBean.DataBean.ListBean> dataList, String type) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the layout's own layout params, while
        // RecyclerView attaches the row itself.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_vouchers, parent, false);
        return new ViewHolder(contentView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, so the position indexes
        // dataList directly.
        MyVouchersBean.DataBean.ListBean dataBean = dataList.get(position);
        holder.tvName.setText(dataBean.getName());
        // The expiry time is followed by "过期" (expires); the threshold reads "满" + attain + "元可用",
        // so attain 100 gives "满100元可用"; the amount gets a fullwidth yuan sign.
        holder.tvYouXiao.setText(dataBean.getDaoqi_time() + "过期");
        holder.tvAttain.setText("满" + dataBean.getAttain() + "元可用");
        holder.tvMoney.setText("￥" + dataBean.getMoney());
        holder.tvOrgFanWei.setText(dataBean.getOrg_fanwei());
        holder.tvRangName.setText(dataBean.getRang_name());
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list held by reference; a null list passed to the constructor
        // throws here.
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvOrgFanWei;
        private TextView tvYouXiao;
        private TextView tvRangName;
        private TextView tvMoney;
        private TextView tvAttain;

        /**
         * Each TextView is looked up once, when the holder is created, so binding only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvOrgFanWei = (TextView) itemView.findViewById(R.id.tv_org_fanwei);
            tvYouXiao = (TextView) itemView.findViewById(R.id.tv_youxiao_time);
            tvRangName = (TextView) itemView.findViewById(R.id.tv_rang_name);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvAttain = (TextView) itemView.findViewById(R.id.tv_attain);
        }
    }
}
