/*
 * Shows projects from TwiceProjectListBean in a list with at most one highlighted row, using the
 * same row layout as the supply category list. index starts at -1, so no row matches at first.
 * selectChange stores a new position and calls notifyDataSetChanged, so getView repaints every
 * row: the selected one light grey (#F0F0F0), all others white.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.TwiceProjectListBean;

public class SelectSurigalProjectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TwiceProjectListBean.DataBean.ListBean> list;
    /**
     * -1 means no highlight; a position outside 0 to getCount() - 1 also highlights nothing.
     */
    private int index = -1;

    public SelectSurigalProjectAdapter(Context context, ArrayList<TwiceProjectListBean.DataBean.ListBean> projectList) {
        this.context = context;
        this.list = projectList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View contentView = View.inflate(context, R.layout.item_select_surigal_project_father, null);
        TextView tvProjectName = (TextView) contentView.findViewById(R.id.tv_project_name);
        tvProjectName.setText(list.get(i).getName());
        // Every row is repainted on each getView, so the white branch removes the highlight from
        // the previously selected row.
        if (index == i) {
            tvProjectName.setBackgroundColor(Color.parseColor("#F0F0F0"));
        } else {
            tvProjectName.setBackgroundColor(Color.WHITE);
        }
        return contentView;
    }

    /**
     * Takes a row position, usually from an item click; -1 clears the highlight.
     */
    public void selectChange(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView tvProjectName;
    }
}
