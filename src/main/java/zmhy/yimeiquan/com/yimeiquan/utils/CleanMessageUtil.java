/*
 * Sums the file sizes under both cache directories recursively and formats the total. It empties
 * both directories by deleting depth-first.
 */
package zmhy.yimeiquan.com.yimeiquan.utils;

import android.content.Context;

import java.io.File;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CleanMessageUtil {
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        // The thresholds use binary units: 1536 bytes gives "1.50KB", and 3145728 bytes gives
        // "3.00MB".
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format("%.2fKB", size / 1024.0);
        return String.format("%.2fMB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    private static long folderSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        for (File f : dir.listFiles()) size += folderSize(f);
        return size;
    }

    private static void deleteContent(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        for (File f : dir.listFiles()) {
            deleteContent(f);
            // Children are emptied first because File.delete fails on a non-empty directory. The
            // cache directories themselves are kept; only their contents go.
            f.delete();
        }
    }
}
