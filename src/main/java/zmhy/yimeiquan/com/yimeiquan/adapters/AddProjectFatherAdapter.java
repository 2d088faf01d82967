/*
 * Lists title strings and marks one row, the one at index, as selected by showing its marker view.
 * Rows are recycled through a ViewHold stored as the view tag. setIndex moves the mark and redraws
 * the list.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;

public class AddProjectFatherAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public AddProjectFatherAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold viewHold;
        // The two views are inflated and looked up only for a fresh row; recycled rows reuse the
        // holder from the tag.
        if (view == null) {
            viewHold = new ViewHold();
            view = View.inflate(context, R.layout.itme_add_project_father, null);
            viewHold.tvName = (TextView) view.findViewById(R.id.tv_title);
            viewHold.ivSelect = (TextView) view.findViewById(R.id.iv_select);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }

        if (index == i) {
            viewHold.ivSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether
            // the row is selected or not.
            viewHold.ivSelect.setVisibility(View.INVISIBLE);
        }

        viewHold.tvName.setText(list.get(i));

        return view;
    }

    /**
     * Starts at 0, so the first row is marked until setIndex is called; an index outside the list
     * marks nothing.
     */
    private int index = 0;

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    class ViewHold {
        TextView tvName;
        TextView ivSelect;
    }
}
