/*
 * Drives LoadingActivity under Robolectric against the stub server to check where a launch leads.
 * With the permissions granted, the first launch stores two subjects and posts device info, then
 * after two seconds of main-looper time opens StudentsInfoActivity; a second launch in the same
 * test goes to MainActivity. Without the permissions the screen first starts PermissionsActivity
 * and carries on once that result comes back. Both paths end through nextAfterTwoSeconds, which
 * advances the clock, requires the screen to be finishing and returns the class name that was
 * started.
 */
package wish.education.com.university.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.bean.SubjectBean;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, Launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The three runtime permissions granted to the application; when they are granted,
     * LoadingActivity does not start PermissionsActivity.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    @Before
    public void setUp() {
        // Runs before each test so the stub server can answer LoadingActivity's requests; its
        // return value is not needed here.
        ApiTestSupport.server();
    }

    /**
     * Idles the main looper for two seconds of virtual time so posts delayed within that window
     * run, then takes the next started intent. The screen must be finishing by then. next is
     * dereferenced directly, so if nothing was started the test fails with a NullPointerException,
     * not an assertion.
     */
    private static String nextAfterTwoSeconds(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void firstStartOpensStudentInfoAndLaterStartsMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Waits for the subject list under subject_list_key; the condition treats a null getList
        // result as not stored yet.
        ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance()
                .getList("subject_list_key", SubjectBean[].class) != null);
        assertEquals(2, SharedPreferencesUtil.getInstance().getList("subject_list_key", SubjectBean[].class).size());
        // the device info reached the server, which answered it (the screen logs the answer)
        ApiTestSupport.idleUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.startsWith("postDeviceInfo response:") && l.msg.contains("\"status\":\"1\"")));
        // The two-second check runs only after both the subjects and the device-info answer are
        // in, and on this first launch it must lead to StudentsInfoActivity.
        assertEquals(StudentsInfoActivity.class.getName(), nextAfterTwoSeconds(first));

        // Second launch in the same test, with what the first run stored still present, so the
        // screen must go to MainActivity instead.
        LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextAfterTwoSeconds(second));
    }

    @Test
    public void missingPermissionsAreAskedForFirst() {
        // No permissions are granted in this test, so setup alone starts PermissionsActivity, with
        // no idling needed.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent asked = shadowOf(loading).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), asked.getComponent().getClassName());

        // Grant first, then deliver the result with request code 1 and no data, so the screen's
        // re-check finds the permissions and continues to StudentsInfoActivity, as on a first
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(loading).receiveResult(asked, 1, null);
        assertEquals(StudentsInfoActivity.class.getName(), nextAfterTwoSeconds(loading));
    }
}
