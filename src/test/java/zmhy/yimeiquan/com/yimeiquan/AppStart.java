package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import zmhy.yimeiquan.com.yimeiquan.view.WelcomeActivity;

/**
 * The README's start command (mvn test -Dtest=AppStart): the backend stand-in on 127.0.0.1, the
 * launcher under Robolectric, followed to the screen it opens, a screenshot of each in target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        screenshot(welcome, "1-welcome");
        Intent next = waitForStarted(welcome);
        Activity screen = open(next);
        screenshot(screen, "2-" + screen.getClass().getSimpleName());
    }

    /** Lays the screen out at phone size and writes it as a PNG. */
    static void screenshot(Activity activity, String name) throws Exception {
        layOut(activity);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screens/" + name + ".png");
    }
}
