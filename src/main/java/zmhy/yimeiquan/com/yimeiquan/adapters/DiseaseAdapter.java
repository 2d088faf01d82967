/*
 * Shows disease record entries, each with its description, time, a record-type label and a grid of
 * up to six images handed to DiseaseImageAdapter. Every bind builds a new image adapter for the
 * row's grid. When the host is DiseaseActivity, the row height is set from the screen height and
 * the image count. The adapter registers itself as the click listener of every row and tags each
 * row with its position.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.DiseaseBean;
import zmhy.yimeiquan.com.yimeiquan.view.DiseaseActivity;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyGridView;

public class DiseaseAdapter extends RecyclerView.Adapter<DiseaseAdapter.ViewHolder> implements View.OnClickListener {

    Context context;
    ArrayList<DiseaseBean.DataBean.ListBean> list;

    public DiseaseAdapter(Context context, ArrayList<DiseaseBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_disease_gv, viewGroup, false);
        // One listener object, the adapter, serves all rows; the position tag set in
        // onBindViewHolder tells the rows apart.
        inflate.setOnClickListener(this);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The tag is reset on each bind because a holder moves between positions.
        holder.itemView.setTag(position);
        holder.tvDesc.setText(list.get(position).getRecord());
        holder.tvJoinTime.setText(list.get(position).getTime());
        // Keeps only the first six images and stores the shortened list back into the bean, so
        // later binds see at most six: 8 images become 6, and 6 stay 6.
        if (list.get(position).getImg().size() >= 6) {
            list.get(position).setImg(list.get(position).getImg().subList(0, 6));
        }
        // A fresh DiseaseImageAdapter is created per bind, so the grid always reflects the current
        // image list.
        holder.gvImgs.setAdapter(new DiseaseImageAdapter(context, list.get(position).getImg()));
        holder.gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // patient_id values 1 to 10 select a fixed label; other values leave the label text
        // unchanged.
        switch (list.get(position).getPatient_id()) {
            case 1:
                holder.tvPardent.setText("入院");
                break;
            case 2:
                holder.tvPardent.setText("出院");
                break;
            case 3:
                holder.tvPardent.setText("手术");
                break;
            case 4:
                holder.tvPardent.setText("病历");
                break;
            case 5:
                holder.tvPardent.setText("检查");
                break;
            case 6:
                holder.tvPardent.setText("检验");
                break;
            case 7:
                holder.tvPardent.setText("首诊");
                break;
            case 8:
                holder.tvPardent.setText("复诊");
                break;
            case 9:
                holder.tvPardent.setText("处方");
                break;
            case 10:
                holder.tvPardent.setText("其他");
                break;
        }
        if (context instanceof DiseaseActivity) {
            DiseaseActivity dA = (DiseaseActivity) context;
            // Example: on a 1920-pixel-high display, rows with up to three images are 576 pixels
            // high and rows with more are 960.
            if (list.get(position).getImg().size() <= 3) {
                // New LayoutParams replace the row's params, with full width and the computed
                // height.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , (int) (dA.getWindowManager().getDefaultDisplay().getHeight() * .3));
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , (int) (dA.getWindowManager().getDefaultDisplay().getHeight() * .5));
                holder.itemView.setLayoutParams(layoutParams);
            }
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        MyGridView gvImgs;
        TextView tvJoinTime;
        TextView tvDesc;
        TextView tvPardent;
        LinearLayout llMain;

        public ViewHolder(View view) {
            super(view);
            tvJoinTime = (TextView) view.findViewById(R.id.tv_jointime);
            tvPardent = (TextView) view.findViewById(R.id.tv_partent_id);
            gvImgs = (MyGridView) view.findViewById(R.id.gv_dis);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            llMain = (LinearLayout) view.findViewById(R.id.ll_main);
        }
    }

    /*条目点击事件*/
    @Override
    public void onClick(View view) {
    }
}
