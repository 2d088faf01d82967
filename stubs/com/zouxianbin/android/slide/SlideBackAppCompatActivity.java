package com.zouxianbin.android.slide;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * Stand-in for the swipe-back activity library (com.zouxianbin.android.slide): an AppCompatActivity
 * that, when slideable, finishes on a rightward swipe starting at the left edge of the screen.
 */
public class SlideBackAppCompatActivity extends AppCompatActivity {
    private boolean slideable = true;
    private float downX = -1, downY;

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slideable) {
            float density = getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX() < 24 * density ? ev.getRawX() : -1;
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getRawX() - downX;
                    if (downX >= 0 && dx > 100 * density && dx > Math.abs(ev.getRawY() - downY)) {
                        finish();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
