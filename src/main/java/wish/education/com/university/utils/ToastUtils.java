/*
 * Shows a short toast through the application context. It cancels the previous toast first, so
 * rapid messages replace each other instead of queueing.
 */
package wish.education.com.university.utils;

import android.widget.Toast;

/**
 * @title 提示：同一时间只显示一个 Toast
 */
public class ToastUtils {

    private static Toast sToast;

    /**
     * Resolves the string resource, then goes through the same single-toast path as plain text.
     */
    public static void showSingleToast(int resId) {
        showSingleToast(AppUtils.getAppContext().getString(resId));
    }

    public static void showSingleToast(String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(AppUtils.getAppContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
