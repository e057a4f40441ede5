/*
 * Returns the path of the app's cache directory, preferring external storage.
 */
package wish.education.com.university.utils;

import android.content.Context;

import java.io.File;

/**
 * @title 文件工具
 */
public class FileUtils {

    /**
     * 缓存根目录：外部缓存目录可用时用它，否则用内部缓存目录
     */
    public static String createRootPath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
