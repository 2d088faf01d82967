/*
 * Shows one text row per string of the list it was given. Because the list is held by reference,
 * the owner's edits appear after notifyDataSetChanged.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;

/**
 * Names of the projects in the picked group; the list is filled in place by AddProjectActivity.
 */
public class AddProjectChildrenAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public AddProjectChildrenAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the shared list on every call, so the row count follows the owner's edits; the
        // list must not be null.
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
        if (view == null) {
            // A recycled row is reused as it is, and only its title text is replaced below.
            view = View.inflate(context, R.layout.item_add_project_children, null);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(list.get(i));
        return view;
    }
}
