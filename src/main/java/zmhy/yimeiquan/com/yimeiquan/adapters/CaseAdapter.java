/*
 * Binds each case entry to a row with a head image, name, sex, age and update time, and forwards
 * taps to a listener that is set after construction. Each holder looks up its views once.
 * onBindViewHolder fills them and attaches a new click handler, which reports the holder's current
 * adapter position rather than the index the row was bound with.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.CaseListBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.MyItemChilckListance;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;

/**
 * Case rows: patient head, name, sex, age and last update. A tap passes the row index to the
 * listener.
 */
public class CaseAdapter extends RecyclerView.Adapter<CaseAdapter.ViewHolder> {
    private Context context;
    private ArrayList<CaseListBean.DataBean.ListBean> list;
    /**
     * Null until setOnItemChilckListance is called; taps before that are dropped.
     */
    private MyItemChilckListance listance;

    public CaseAdapter(Context context, ArrayList<CaseListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemChilckListance(MyItemChilckListance listance) {
        this.listance = listance;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_case, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        CaseListBean.DataBean.ListBean bean = list.get(i);
        BitmapUtils.showCirImage(holder.ivHead, bean.getHead_img_url());
        holder.tvName.setText(bean.getUsername());
        // sex 0 shows 男, and any other value, such as 1 or 2, shows 女.
        holder.tvSex.setText(bean.getSex() == 0 ? "男" : "女");
        // Age is an int, so 25 shows as 25岁.
        holder.tvAge.setText(bean.getAge() + "岁");
        holder.tvTime.setText(bean.getUpdated_time());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listance != null) {
                    // getAdapterPosition gives the row's place at tap time, so the listener still
                    // gets the right index after rows are inserted above it. It can be NO_POSITION
                    // (-1) while the layout is updating.
                    listance.itemChilckListance(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvSex;
        TextView tvAge;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_username);
            tvSex = (TextView) itemView.findViewById(R.id.tv_usersex);
            tvAge = (TextView) itemView.findViewById(R.id.tv_userage);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
