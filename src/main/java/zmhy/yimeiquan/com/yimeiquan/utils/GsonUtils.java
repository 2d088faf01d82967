/*
 * Wraps one shared Gson instance. Gson is thread-safe, so parsing on any thread can reuse it.
 */
package zmhy.yimeiquan.com.yimeiquan.utils;

import com.google.gson.Gson;

/**
 * JSON to beans and back.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T toObj(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
