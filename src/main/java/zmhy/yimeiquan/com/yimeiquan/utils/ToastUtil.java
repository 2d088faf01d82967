/*
 * Shows a short Toast of the given text. Call it on the main thread.
 */
package zmhy.yimeiquan.com.yimeiquan.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
