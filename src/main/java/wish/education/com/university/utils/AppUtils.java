/*
 * Keeps the application Context statically and posts delayed work to the main thread.
 */
package wish.education.com.university.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * @title 应用上下文与主线程调度
 */
public class AppUtils {

    private static Context sContext;

    /**
     * 由 EducationApplication.onCreate 调用
     */
    public static void init(Context context) {
        // Stores the application context, not the one passed in, so this static field never holds
        // an Activity.
        sContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sContext;
    }

    /**
     * Can be called from any thread, because each call builds a Handler on the main Looper.
     */
    public static void runOnUIDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
