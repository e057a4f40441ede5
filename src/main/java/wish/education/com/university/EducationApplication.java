/*
 * Keeps a process-wide handle to the application, holds the current user bean, and tracks every
 * live activity through lifecycle callbacks so exitApp() can finish them all. onCreate stores the
 * singleton and initialises AppUtils before any activity is created, so activities can rely on
 * getsInstance() returning non-null.
 */
package wish.education.com.university;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.bean.UserBean;
import wish.education.com.university.utils.AppUtils;

/**
 * @title 应用入口：保存当前用户，记录打开的页面以便退出
 */
public class EducationApplication extends Application {

    /**
     * Set in onCreate; null before the application object has been created.
     */
    private static EducationApplication sInstance;
    private UserBean ub;
    /**
     * Activities are added in onActivityCreated and removed in onActivityDestroyed, so the list
     * holds each activity between those two calls, in creation order.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppUtils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    public static EducationApplication getsInstance() {
        return sInstance;
    }

    public void setUb(UserBean ub) {
        this.ub = ub;
    }

    /**
     * 退出程序：关闭所有打开的页面
     */
    public void exitApp() {
        // Iterates a snapshot so that removals made by onActivityDestroyed cannot change the list
        // while it is being looped over.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Skips activities that are already finishing so finish() is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
