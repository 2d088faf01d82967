/*
 * Starts SpaceImageDetailActivity with two image paths, position 1, and the 80x60 rectangle at
 * (20, 200) that was tapped. It then steps the main looper in 16 ms frames to watch the
 * SmoothImageView's enter animation. The first frame must show scale and translation that map the
 * view onto the tapped rectangle. After 25 frames the view must rest at scale 1 with no
 * translation. The centre pixel it draws must match the colour of the second image.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import zmhy.yimeiquan.com.yimeiquan.view.SpaceImageDetailActivity;
import zmhy.yimeiquan.com.yimeiquan.widgets.SmoothImageView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SpaceImageDetailActivity shows one image, grown from the rectangle it was tapped in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpaceImageDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheImageGrowingFromItsOrigin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceImageDetailActivity.class)
                .putExtra("images", new ArrayList<>(Arrays.asList("/uploads/seed-2.png", "/uploads/seed-5.png")))
                .putExtra("position", 1)
                .putExtra("width", 80).putExtra("height", 60).putExtra("locationX", 20).putExtra("locationY", 200);
        ShadowChoreographer.setPostFrameCallbackDelay(16); // frames only as the clock moves on, to see the start
        Activity detail = Robolectric.buildActivity(SpaceImageDetailActivity.class, intent).setup().get();
        // The activity's content is the SmoothImageView itself, the first child of
        // android.R.id.content.
        SmoothImageView image = (SmoothImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // Advancing 20 ms lets exactly one 16 ms frame run, so the animation's starting state has
        // been applied.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));

        // it starts as the 80x60 rectangle at (20, 200) ...
        assertEquals(80f / image.getWidth(), image.getScaleX(), 0.01f);
        assertEquals(60f / image.getHeight(), image.getScaleY(), 0.01f);
        // The starting translation is kept so it can be checked against the view's final position.
        float startX = image.getTranslationX(), startY = image.getTranslationY();

        // ... and grows to fill its place
        for (int frame = 0; frame < 25; frame++) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(1f, image.getScaleX(), 0.001f);
        assertEquals(1f, image.getScaleY(), 0.001f);
        assertEquals(0f, image.getTranslationX(), 0.001f);
        assertEquals(0f, image.getTranslationY(), 0.001f);
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        // The final screen position plus the starting translation must give back the tapped
        // rectangle's origin, to within half a pixel.
        assertEquals(20, at[0] + startX, 0.5f);
        assertEquals(200, at[1] + startY, 0.5f);
        // The image loads separately from the animation, so the test waits for a drawable before
        // checking the colour.
        waitUntil(() -> image.getDrawable() != null);
        ShowImageActivityTest.assertColor("#BA68C8", image); // seed-5.png, the one at position 1
    }
}
