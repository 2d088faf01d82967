/*
 * Supplies child project names to an AdapterView, inflating a new
 * item_appointment_twice_project_childer view for each position. Each name is colored by that
 * child's own disable flag: 0 gives the teal #76B7B7, and any other value gives black. getItem and
 * getItemId return null and 0, so selection handling must index projectChildrenList directly.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.TwiceProjectListBean;

public class ProjectChilderAdapter extends BaseAdapter {
    Context context;
    List<TwiceProjectListBean.DataBean.ListBean.ChildrenBean> projectChildrenList;
    int disable;//状态

    public ProjectChilderAdapter(Context context, List<TwiceProjectListBean.DataBean.ListBean.ChildrenBean> projectChildrenList, int disable) {
        this.context = context;
        this.projectChildrenList = projectChildrenList;
        this.disable = disable;
    }

    @Override
    public int getCount() {
        return projectChildrenList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds and returns a freshly inflated row.
        View contentView = View.inflate(context, R.layout.item_appointment_twice_project_childer, null);
        TextView tvProjectName = (TextView) contentView.findViewById(R.id.tv_project_name);
        tvProjectName.setText(projectChildrenList.get(position).getName());
        // The check reads each child's flag, so children of the same parent can be colored
        // differently.
        if (projectChildrenList.get(position).getDisable() == 0) {
            tvProjectName.setTextColor(Color.parseColor("#76B7B7"));
        } else {
            tvProjectName.setTextColor(Color.BLACK);
        }
        return contentView;
    }
}
