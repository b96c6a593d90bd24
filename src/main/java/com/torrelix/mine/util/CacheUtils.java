/*
 * Measures and clears the app's internal and external cache directories by walking them
 * recursively. Either directory may be absent: a missing one counts as zero bytes and is skipped
 * when clearing. The two cache directories themselves are kept, and only their contents are
 * deleted.
 */
package com.torrelix.mine.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存：内部与外部缓存目录的大小与清除
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then adds nothing to the size.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A child's own contents are emptied before it is deleted, because File.delete fails
            // on a directory that is not empty.
            deleteContents(child);
            child.delete();
        }
    }

    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        // Each unit step divides by 1024, so 1536 bytes gives "1.50KB" and 5,242,880 bytes gives
        // "5.00MB".
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            // Locale.US fixes the decimal point as a dot, whatever the device locale.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
