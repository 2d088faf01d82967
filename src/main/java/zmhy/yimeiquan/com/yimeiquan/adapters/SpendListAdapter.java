/*
 * Binds a list of spend records to RecyclerView rows. The constructor keeps the caller's list and
 * context, onCreateViewHolder inflates item_spendslist through that context, and ViewHolder caches
 * five TextViews that onBindViewHolder fills from the record at the given position. The list is
 * held by reference, so the caller's changes show only after it notifies the adapter.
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
import zmhy.yimeiquan.com.yimeiquan.bean.PatientSpendListBean;

public class SpendListAdapter extends RecyclerView.Adapter<SpendListAdapter.ViewHolder> {
    private Context context;
    /**
     * This is the same list object the caller passed in. getItemCount reads its size, so a null
     * list throws there.
     */
    ArrayList<PatientSpendListBean.DataBean.ListBean> dataList;

    public SpendListAdapter(Context context, ArrayList<PatientSpendListBean.DataBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_spendslist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each label is joined to its value by string concatenation, so a null field shows as the
        // label followed by the text null.
        holder.tvProject.setText("项目:" + dataList.get(position).getProject_name());
        holder.tvPrice.setText("￥" + dataList.get(position).getBespoke_amount());
        holder.tvOrganization.setText("机构:" + dataList.get(position).getShop_name());
        holder.tvDoctor.setText("订单号:" + dataList.get(position).getOrder_sn());
        holder.tvTime.setText(dataList.get(position).getConsume_time());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProject;
        TextView tvPrice;
        TextView tvOrganization;
        TextView tvDoctor;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvProject = itemView.findViewById(R.id.tv_project);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvOrganization = itemView.findViewById(R.id.tv_organization);
            tvDoctor = itemView.findViewById(R.id.tv_doctor);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
