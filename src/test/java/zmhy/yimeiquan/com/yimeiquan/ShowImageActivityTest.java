package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import zmhy.yimeiquan.com.yimeiquan.view.DiseaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ShowImageActivity pages through a record's photos, starting at the tapped one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowImageActivityTest extends AppTestBase {

    @Test
    public void startsAtTheTappedPhotoAndPagesOn() {
        loginAs(DOCTOR);
        DiseaseActivity course = DiseaseActivityTest.openCourse(2); // 张敏: one record with four photos
        GridView photos = DiseaseActivityTest.records(course).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_dis);
        assertEquals(4, photos.getAdapter().getCount());
        photos.getChildAt(2).findViewById(R.id.iv_show).performClick();
        Activity show = open(waitForStarted(course));
        assertEquals("照片预览", DiseaseActivityTest.text(show, R.id.title_title));

        ViewPager pager = show.findViewById(R.id.vp_main);
        assertColor("#81C784", pager); // seed-3.png, the third
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertColor("#FFD54F", pager); // seed-4.png
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertColor("#E57373", pager); // and round to seed-1.png
    }

    /** Waits for the page on screen to show its photo and checks the photo's colour. */
    static void assertColor(String expected, ViewPager pager) {
        waitUntil(() -> shown(pager) != null && shown(pager).getDrawable() != null);
        assertColor(expected, shown(pager));
    }

    static void assertColor(String expected, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int want = Color.parseColor(expected), got = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Glide decodes as RGB_565, so each channel may be a few steps off
        assertTrue("expected " + expected + " but was #" + Integer.toHexString(got),
                Math.abs(Color.red(want) - Color.red(got)) < 9 && Math.abs(Color.green(want) - Color.green(got)) < 9
                        && Math.abs(Color.blue(want) - Color.blue(got)) < 9);
    }

    /** The page whose left edge is at the pager's scroll position: the one on screen. */
    static ImageView shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) return (ImageView) page;
        }
        return null;
    }
}
