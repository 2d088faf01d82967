/*
 * Shows a grid of disease images in which each list entry is either an image file path (String) or
 * a drawable resource id (Integer). When the host is AddDiseaseActivity, each image is sized to a
 * third of the screen width. Tapping an item's remove icon reports its position through
 * RemoverListance, which the caller registers with setListance. The adapter itself never changes
 * the list.
 */
package zmhy.yimeiquan.com.yimeiquan.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.view.AddDiseaseActivity;

public class AddDiseaseAdapter extends BaseAdapter {
    Context context;
    /**
     * Mixed list: String entries are decoded from disk and anything else is cast to int and used
     * as a resource id, so only those two kinds may be stored.
     */
    ArrayList<Object> list;


    public void setListance(RemoverListance listance) {
        this.listance = listance;
    }

    public AddDiseaseAdapter(Context context, ArrayList<Object> list) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call, so each row starts from the layout defaults and
        // the recycled view argument is not used.
        View v = View.inflate(context, R.layout.item_add_desease_img, null);
        ImageView iv_img = (ImageView) v.findViewById(R.id.iv_show);
        ImageView iv_removimg = (ImageView) v.findViewById(R.id.iv_remove);

        // The final position never gets a remove icon or click handler, and every earlier position
        // does.
        if (i == list.size() - 1) {
            iv_removimg.setVisibility(View.GONE);
        } else {

            iv_removimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If no listener is registered, the tap does nothing.
                    if (listance != null) {
                        listance.deleteIndex(i);
                    }
                }
            });
        }
        if (list.get(i) instanceof String) {
            iv_img.setImageBitmap(BitmapUtils.setScaleBitmap(BitmapFactory.decodeFile((String) list.get(i)), 4));
        } else {
            iv_img.setImageResource((int) list.get(i));
        }

        if (context instanceof AddDiseaseActivity) {
            AddDiseaseActivity dise = (AddDiseaseActivity) context;
            // The cell is square: a 1080-pixel-wide display gives 360 by 360.
            int width = dise.getWindowManager().getDefaultDisplay().getWidth() / 3;

            ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            iv_img.setLayoutParams(layoutParams);
        }

        return v;
    }

    RemoverListance listance;

    public interface RemoverListance {
        void deleteIndex(int i);
    }
}
