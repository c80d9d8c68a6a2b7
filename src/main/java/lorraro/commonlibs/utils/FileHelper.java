package lorraro.commonlibs.utils;

import java.io.File;

/**
 * File helpers of FileUtils under the name the cache classes use.
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static String getSafeFileName(String src) {
        return FileUtils.getSafeFileName(src);
    }

    public static void deleteChildren(File directory) {
        FileUtils.deleteChildren(directory);
    }

    public static void deleteChildrenIfExists(File directory) {
        FileUtils.deleteChildrenIfExists(directory);
    }

    public static void deleteOlderThan(File directory, long lastModifiedBefore) {
        FileUtils.deleteOlderThan(directory, lastModifiedBefore);
    }

    public static double getFileSizeMb(File file) {
        return FileUtils.getFileSizeMb(file);
    }

    public static String getFileExtension(File file) {
        return FileUtils.getFileExtension(file);
    }
}
