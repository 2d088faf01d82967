/*
 * Fills a grid with images whose paths come from a disease record's image list, loading each one
 * through BitmapUtils.ShowBitmap. Tapping an image opens ShowImageActivity with all of the
 * record's paths and the tapped position.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.DiseaseBean;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.view.ShowImageActivity;

public class DiseaseImageAdapter extends BaseAdapter {

    private List<DiseaseBean.DataBean.ListBean.ImgBean> imgLists;
    private Context context;

    public DiseaseImageAdapter(Context context, List<DiseaseBean.DataBean.ListBean.ImgBean> imgLists) {
        this.context = context;
        this.imgLists = imgLists;
    }

    @Override
    public int getCount() {
        return imgLists.size();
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

        // A new view is inflated on every call; the recycled view argument is not used.
        View v = View.inflate(context, R.layout.itme_disease_img, null);
        ImageView iv_showImg = (ImageView) v.findViewById(R.id.iv_show);
        iv_showImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                ArrayList<String> dataList = new ArrayList<>();
                // Paths are collected in list order, so index i in the extra matches position i in
                // the grid.
                for (DiseaseBean.DataBean.ListBean.ImgBean q : imgLists) {
                    dataList.add(q.getImg_path());
                }
                // With a single image no index extra is sent; with two or more, the tapped
                // position is sent under index.
                if (imgLists.size() != 1) {
                    intent.putExtra("index", i);
                }
                intent.putExtra("data", dataList);
                context.startActivity(intent);
            }
        });
        BitmapUtils.ShowBitmap(iv_showImg, imgLists.get(i).getImg_path());

        return v;
    }
}
