/*
 * Static wrappers over android.util.Log; the one-argument forms log under the fixed tag
 * "University".
 */
package wish.education.com.university.utils;

import android.util.Log;

/**
 * @title 日志
 */
public class LogUtils {

    private static final String TAG = "University";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
