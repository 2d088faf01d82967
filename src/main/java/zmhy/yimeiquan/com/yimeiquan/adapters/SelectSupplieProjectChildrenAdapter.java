/*
 * Lists the supplies of one category, each with a minus/plus counter. The count lives in each
 * ChildrenBean's selectNum, so a tap changes both the bean in the caller's list and the number on
 * screen, and any code reading that list sees the new counts. Minus stops at 0 and plus stops at
 * the item's stock. Every getView call inflates a new row and attaches new listeners bound to that
 * position's bean.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.SupplieListBean;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;

public class SelectSupplieProjectChildrenAdapter extends BaseAdapter {
    Context context;
    ArrayList<SupplieListBean.DataBean.ListBean.ChildrenBean> list;

    public SelectSupplieProjectChildrenAdapter(Context context, ArrayList<SupplieListBean.DataBean.ListBean.ChildrenBean> supplieChildrenList) {
        this.context = context;
        this.list = supplieChildrenList;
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
        View contentView = View.inflate(context, R.layout.item_select_supplie_children, null);
        TextView tvType = (TextView) contentView.findViewById(R.id.tv_project_type);
        TextView tvSaveNum = (TextView) contentView.findViewById(R.id.tv_project_save_num);
        TextView tvProjectPrice = (TextView) contentView.findViewById(R.id.tv_project_price);
        ImageView iv = (ImageView) contentView.findViewById(R.id.iv_good_avatar);
        ImageView jian = (ImageView) contentView.findViewById(R.id.tv_jian);
        ImageView jia = (ImageView) contentView.findViewById(R.id.tv_jia);
        // tvNum is never reassigned, so the listeners below may capture it as an effectively final
        // local; assigning it again would stop them compiling.
        TextView tvNum = (TextView) contentView.findViewById(R.id.tv_num);
        // The bean is the list element itself, so setSelectNum in the listeners writes straight
        // into the caller's list; final lets the anonymous classes capture it.
        final SupplieListBean.DataBean.ListBean.ChildrenBean bean = list.get(i);
        tvNum.setText(bean.getSelectNum() + "");
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = bean.getSelectNum();
                // The count never goes below zero: at 0 a tap does nothing, and at 2 it drops to
                // 1.
                if (num != 0) {
                    num--;
                    bean.setSelectNum(num);
                    tvNum.setText(num + "");
                }
            }
        });
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus works only while the count is below stock, so the highest count is the
                // stock. With stock 5 the count runs 0–5, and the next tap shows "库存不足".
                // list.get(i) is the same element as bean.
                if (bean.getSelectNum() < list.get(i).getStock()) {
                    int num = bean.getSelectNum();
                    num++;
                    bean.setSelectNum(num);
                    tvNum.setText(num + "");
                } else {
                    // At the stock limit the count is left unchanged and only the toast "库存不足"
                    // (insufficient stock) is shown.
                    ToastUtil.showMessage(context, "库存不足");
                }

            }
        });

        tvProjectPrice.setText("价格:" + list.get(i).getPrice());
        // BitmapUtils loads the icon into the row image.
        BitmapUtils.ShowBitmap(iv, list.get(i).getIcon());
        // Names longer than 30 characters keep their first 29 followed by "...", so a 35-character
        // name shows 32 characters, while a 30-character name is shown whole.
        tvType.setText(list.get(i).getSupplie_name().length() > 30 ? list.get(i).getSupplie_name().substring(0, 29) + "..." : list.get(i).getSupplie_name());
        tvSaveNum.setText("库存:" + list.get(i).getStock());
        return contentView;
    }
}
