/*
 * Binds a list of money records from DeductionBean into RecyclerView rows, each showing the info
 * text, the time and a signed, colored amount. The constructor stores the caller's list itself, so
 * changes to it appear once the adapter is notified.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.DeductionBean;

public class DeductionListAdapter extends RecyclerView.Adapter<DeductionListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<DeductionBean.DataBean.ListBean> dataList;

    public DeductionListAdapter(Context context, ArrayList<DeductionBean.DataBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the RecyclerView's layout params
        // while leaving attachment to the RecyclerView.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_account_zsmoney, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tvMoney.setText("金额:" + dataList.get(i).getMoney());
        viewHolder.tvTime.setText(dataList.get(i).getAdd_time());
        viewHolder.tvTitle.setText(dataList.get(i).getInfo());
        // Amounts containing a minus sign are shown unchanged and others get a leading plus: "-20"
        // stays "-20" and "15" becomes "+15".
        viewHolder.tvMoney.setText(dataList.get(i).getMoney().contains("-") ? dataList.get(i).getMoney() : "+" + dataList.get(i).getMoney());
        // The same test picks the color: red for amounts with a minus sign, #2F8077 otherwise.
        viewHolder.tvMoney.setTextColor(dataList.get(i).getMoney().contains("-") ? Color.RED : Color.parseColor("#2F8077"));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvMoney;
        TextView tvTime;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
