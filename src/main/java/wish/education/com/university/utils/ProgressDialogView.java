/*
 * Builds and immediately shows a loading dialog with a fixed message, and returns it so the caller
 * can dismiss it later.
 */
package wish.education.com.university.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * @title 加载中对话框
 */
public class ProgressDialogView {

    public static ProgressDialog progressLoading(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("加载中...");
        pd.show();
        return pd;
    }
}
