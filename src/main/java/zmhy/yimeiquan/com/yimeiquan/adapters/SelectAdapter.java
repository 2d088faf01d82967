/*
 * Shows a summary of selected supplies. Each row gets the supply name, the price with a yuan sign,
 * and "数量" (quantity) followed by the item's selectNum. Counts are read only when getView runs, so
 * the list view shows changed counts only after the adapter is notified and the rows are rebuilt.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.SupplieListBean;

public class SelectAdapter extends BaseAdapter {
    Context context;
    ArrayList<SupplieListBean.DataBean.ListBean.ChildrenBean> list;

    public SelectAdapter(Context context, ArrayList<SupplieListBean.DataBean.ListBean.ChildrenBean> dataList) {
        this.context = context;
        this.list = dataList;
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
        // A new row is inflated with a null root on every call; the recycled view argument is not
        // used.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_select_money, null);
        TextView tvTypeName = (TextView) contentView.findViewById(R.id.tv_type_name);
        TextView tvTypePrice = (TextView) contentView.findViewById(R.id.tv_type_price);
        TextView tvNum = (TextView) contentView.findViewById(R.id.tv_type_num);
        // With selectNum 3 this shows "数量3".
        tvNum.setText("数量" + list.get(i).getSelectNum());
        tvTypeName.setText(list.get(i).getSupplie_name());
        tvTypePrice.setText("￥" + list.get(i).getPrice());
        return contentView;
    }
}
