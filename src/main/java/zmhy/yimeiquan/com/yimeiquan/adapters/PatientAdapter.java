/*
 * Lists patients in a RecyclerView, showing avatar, name, age, phone number and sex for each row,
 * and forwards row taps to a MyItemChilckListance. The adapter is the single click handler for all
 * rows. It finds the tapped row through the position stored in the row view's tag during binding.
 * BitmapUtils.ShowBitmap loads the avatar into the circular image view.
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
import zmhy.yimeiquan.com.yimeiquan.bean.PatientBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.MyItemChilckListance;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.CirImageView;

public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.ViewHolder> implements View.OnClickListener {
    Context context;
    ArrayList<PatientBean.DataBean.ListBean> list;
    /**
     * Null until setOnItemChilckListance is called; onClick does nothing while it is null.
     */
    private MyItemChilckListance itemChilckListance;

    public PatientAdapter(Context context, ArrayList<PatientBean.DataBean.ListBean> dataList) {
        this.context = context;
        this.list = dataList;
    }

    public void setOnItemChilckListance(MyItemChilckListance itemChilckListance) {
        this.itemChilckListance = itemChilckListance;
    }

    @Override
    public PatientAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_case, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PatientAdapter.ViewHolder holder, int i) {
        holder.tvName.setText(list.get(i).getUsername());
        // Appending "" turns whatever getAge returns into a String, so setText receives text and
        // not a number.
        holder.tvAge.setText(list.get(i).getAge() + "");
        // Despite its name, tvTime shows the telephone number.
        holder.tvTime.setText(list.get(i).getTelphone());
        // The position tag is rewritten on each bind, so recycled rows report their current
        // position on click.
        holder.itemView.setTag(i);
        BitmapUtils.ShowBitmap(holder.ivAvatar, list.get(i).getHead_img_url());
        // The sex code "0" shows 男 (male), and any other value shows 女 (female). A null sex throws
        // on equals.
        if (list.get(i).getSex().equals("0")) {
            holder.tvSex.setText("男");
        } else {
            holder.tvSex.setText("女");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (itemChilckListance != null) {
            // The Integer cast matches the boxed position stored by onBindViewHolder.
            itemChilckListance.itemChilckListance(v, (Integer) v.getTag());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CirImageView ivAvatar;
        TextView tvSex, tvAge, tvName, tvTime;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = (CirImageView) view.findViewById(R.id.iv_avatar);
            tvAge = (TextView) view.findViewById(R.id.tv_userage);
            tvSex = (TextView) view.findViewById(R.id.tv_usersex);
            tvName = (TextView) view.findViewById(R.id.tv_username);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
