package zmhy.yimeiquan.com.yimeiquan.interfaces;

import android.view.View;

/**
 * Row tap of a list adapter: the tapped view and its position.
 */
public interface MyItemChilckListance {
    void itemChilckListance(View view, int index);
}
