/*
 * Shows disease records with a description, a time and an image grid, and reports grid taps as
 * positions through the selectIndex listener. Each holder registers its grid click listener once,
 * in its constructor. Each bind gives the grid a new DiseaseImageAdapter over the record's images.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.DiseaseBean;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyGridView;

public class DisraseRecyclerAdapter extends RecyclerView.Adapter<DisraseRecyclerAdapter.ViewHolder> {

    public void setListance(selectIndex listance) {
        this.listance = listance;
    }

    Context context;
    ArrayList<DiseaseBean.DataBean.ListBean> list;

    public DisraseRecyclerAdapter(Context context, ArrayList<DiseaseBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public DisraseRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates from the stored context rather than the parent's, with attachToRoot false.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_disease_gv, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.tvDesc.setText(list.get(i).getRecord());
        holder.tvJoinTime.setText(list.get(i).getTime());
        // Lists of nine or more images are cut to their first eight and written back to the bean:
        // 9 become 8 and 12 become 8, while 8 stay as they are.
        if (list.get(i).getImg().size() >= 9) {
            list.get(i).setImg(list.get(i).getImg().subList(0, 8));
        }
        holder.gvImgs.setAdapter(new DiseaseImageAdapter(context, list.get(i).getImg()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvJoinTime;
        MyGridView gvImgs;
        TextView tvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            tvJoinTime = (TextView) itemView.findViewById(R.id.tv_jointime);
            gvImgs = (MyGridView) itemView.findViewById(R.id.gv_dis);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            // The listener is set once per holder, so it survives rebinding; i is the image
            // position inside this row's grid.
            gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    LogUtils.i("sss");
                    // listance is used without a null check, so setListance must be called before
                    // any image is tapped.
                    listance.showIndex(i);
                }
            });
        }
    }

    selectIndex listance;

    public interface selectIndex {
        void removeIndex(int i);

        void addImage();

        void showIndex(int i);
    }
}
