/*
 * Drives an expandable list from an EnterProjectBean. Groups are the entries of
 * getData().getList(), and each group's children are its getChildren() entries. Every lookup goes
 * back to the bean, so the bean must stay populated while the list is shown. Group views show a
 * name and child views show a name and a price, and each view is inflated anew per call.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.EnterProjectBean;

public class MyEnterProjectAdapter extends BaseExpandableListAdapter {
    private Context context;
    private EnterProjectBean bean;

    public MyEnterProjectAdapter(Context context, EnterProjectBean bean) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public int getGroupCount() {
        return bean.getData().getList().size();
    }

    @Override
    public int getChildrenCount(int i) {
        return bean.getData().getList().get(i).getChildren().size();
    }

    @Override
    public Object getGroup(int i) {
        return bean.getData().getList().get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return bean.getData().getList().get(i).getChildren().get(i1);
    }

    /**
     * Ids are the positions: group i has id i, and child i1 has id i1 within its group.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        View v = View.inflate(context, R.layout.item_myenterproject_fatger, null);
        TextView tvName = (TextView) v.findViewById(R.id.tv_name);
        tvName.setText(bean.getData().getList().get(i).getName());
        return v;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        View v = View.inflate(context, R.layout.item_myenterproject_children, null);

        TextView tvPrice=(TextView)v.findViewById(R.id.tv_price);
        // The price is set as the bean returns it, with no formatting.
        tvPrice.setText(bean.getData().getList().get(i).getChildren().get(i1).getPrice());
        TextView tvName=(TextView)v.findViewById(R.id.tv_name);
        tvName.setText(bean.getData().getList().get(i).getChildren().get(i1).getName());
        return v;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
