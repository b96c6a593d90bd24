/*
 * Deletes a single file by path.
 */
package com.torrelix.common.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // False for null or empty paths, missing files, directories, or a failed delete.
        return file.isFile() && file.delete();
    }
}
