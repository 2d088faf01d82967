package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Stand-in for the wheel picker (com.wx.wheelview): a five-row vertical list whose middle row is
 * the current one. A scroll settles on the row nearest the middle; a tapped row moves there.
 */
public class WheelView extends ListView {
    /** Look of the wheel: Holo draws lines above and below the middle row. */
    public enum Skin {Holo}

    private static final int ROWS = 5;
    private final int rowHeight;
    private final Paint linePaint = new Paint();
    private ArrayWheelAdapter adapter;
    private List data;
    private int current;
    private Skin skin;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setPadding(0, rowHeight * (ROWS / 2), 0, rowHeight * (ROWS / 2));
        setClipToPadding(false);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        linePaint.setColor(Color.parseColor("#83cde6"));
        linePaint.setStrokeWidth(2);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state != SCROLL_STATE_IDLE || getChildCount() == 0) return;
                View first = getChildAt(0);
                int offset = getPaddingTop() - first.getTop();
                select(getFirstVisiblePosition() + (offset + rowHeight / 2) / rowHeight);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * ROWS, MeasureSpec.EXACTLY));
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    /**
     * Only Holo exists in this stub's Skin, while the library's Skin also offers Common and None.
     */
    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelData(List data) {
        this.data = data;
        select(0);
    }

    public int getCurrentPosition() {
        return current;
    }

    private void select(int position) {
        current = Math.max(0, Math.min(position, data.size() - 1));
        adapter.setWheel(data, current, rowHeight);
        setSelectionFromTop(current, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            int top = getPaddingTop();
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
        }
    }
}
