/*
 * Requests a set of runtime permissions from a screen with no layout and hands back a single
 * result code. Callers start it through startActivityForResult, passing the permissions. onCreate
 * asks the system at once, and the answer is turned into PERMISSIONS_GRANTED or PERMISSIONS_DENIED
 * before the screen finishes.
 */
package wish.education.com.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * @title 权限申请页：全部授予时返回 PERMISSIONS_GRANTED，否则返回 PERMISSIONS_DENIED
 */
public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 1;
    public static final int PERMISSIONS_DENIED = 0;
    private static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Request code for the system permission dialog. It is separate from the caller's requestCode,
     * which is used only for the activity result.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this,
                getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result arriving with any other request code is treated as a denial.
        setResult(requestCode == PERMISSION_REQUEST_CODE && allGranted(grantResults)
                ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
        finish();
    }

    private boolean allGranted(int[] grantResults) {
        // An empty result array, which the system returns when the request is interrupted, counts
        // as not granted rather than as vacuously all granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
