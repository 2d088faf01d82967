/*
 * Lists orders in a RecyclerView and reports row taps to a MyItemChilckListance.
 * onCreateViewHolder makes the adapter the click handler of every row, onBindViewHolder fills the
 * row and stores its position in the row view's tag, and onClick reads that tag back to tell the
 * listener which row was tapped. Two switches turn the numeric order status and payment codes into
 * Chinese labels.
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
import zmhy.yimeiquan.com.yimeiquan.bean.OrderListBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.MyItemChilckListance;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<OrderListBean.DataBean.ListBean> list;
    /**
     * Stays null until setMyOnItemClickListance is called, and onClick ignores taps while it is
     * null.
     */
    private MyItemChilckListance listance;

    public OrderListAdapter(Context context, ArrayList<OrderListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;

    }

    public void setMyOnItemClickListance(MyItemChilckListance listance) {
        this.listance = listance;
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderlist_d, parent, false);
        // The adapter is the one listener for all rows, so a tapped row is identified only through
        // the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, int i) {
        holder.tvAddTime.setText(list.get(i).getAdd_time());
        holder.tvtOrderCode.setText(list.get(i).getOrder_sn());
        //项目名称
        holder.tvProjectName.setText("项目:" + list.get(i).getProject_name());
        //项目状态
        switch (list.get(i).getStatus()) {
            case 1:
                holder.tvProjectStatus.setText("待确认");
                break;
            case 2:
                holder.tvProjectStatus.setText("已确认");

                break;
            case 3:
                holder.tvProjectStatus.setText("已完成");

                break;
            case 4:
                holder.tvProjectStatus.setText("已取消");

                break;
            case 5:
                holder.tvProjectStatus.setText("已结算");

                break;
        }
        //总费用
        holder.tvAmount.setText("总费用:" + list.get(i).getAmount());
        //项目支付状态
        switch (list.get(i).getIs_paied()) {
            case 0:
                holder.tvAmountStatus.setText("未支付");

                break;
            case 1:
                holder.tvAmountStatus.setText("定金支付");
                break;
            case 2:
                holder.tvAmountStatus.setText("全款支付");
                break;
            case 3:
                holder.tvAmountStatus.setText("到院支付");
                break;
        }
        holder.tvYuYueDate.setText("预约时间:" + list.get(i).getYuyue_date());
        // The tag is reset on every bind, so after recycling it holds the current position rather
        // than the old one.
        holder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (listance != null) {
            // The cast unboxes the Integer stored in the tag by onBindViewHolder.
            listance.itemChilckListance(v, (int) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvtOrderCode, tvAmount, tvAddTime, tvProjectName, tvProjectStatus, tvAmountStatus, tvYuYueDate;

        public ViewHolder(View view) {
            super(view);
            tvtOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
            tvAmount = (TextView) view.findViewById(R.id.tv_amount);
            tvAddTime = (TextView) view.findViewById(R.id.tv_add_time);
            tvProjectName = (TextView) view.findViewById(R.id.tv_project_name);
            tvProjectStatus = (TextView) view.findViewById(R.id.tv_project_status);
            tvAmountStatus = (TextView) view.findViewById(R.id.tv_amount_status);
            tvYuYueDate = (TextView) view.findViewById(R.id.tv_yuyue_date);

        }
    }
}
