package zmhy.yimeiquan.com.yimeiquan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small checks and the formatting of the server's times (Unix seconds).
 */
public class JudgeUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The date of a server time, yyyy-MM-dd. */
    public static String times(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /** The hour and minute of a server time, HH:mm. */
    public static String times2(String time) {
        return format(time, "HH:mm");
    }

    private static String format(String time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000L));
    }
}
