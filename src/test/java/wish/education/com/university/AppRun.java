/*
 * Walks the app's screens under Robolectric, starting at LoadingActivity with the test API server
 * running and three permissions granted. For each screen it builds and sets up the activity from
 * the intent the previous one started. It then advances the paused main looper while letting real
 * time pass so network answers arrive, prints the visible texts and saves a PNG of the decor view.
 * The walk stops when a screen starts nothing or after ten screens.
 */
package wish.education.com.university;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import wish.education.com.university.activity.LoadingActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the API server of stubs/ and the launcher activity under
 * Robolectric with its permissions granted, follows each screen the app opens, and prints each one
 * (activity name and the texts it shows) and draws it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {

    @Test
    public void run() throws Exception {
        ApiTestSupport.server();
        // Granted in advance so the app's permission checks find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // Capped at ten screens, so screens that keep starting each other cannot run forever.
        for (int n = 1; next != null && n <= 10; n++) {
            // The started intent names its class; it is loaded and narrowed to Activity so
            // Robolectric can build it.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Ten rounds of 300 ms looper time plus 100 ms of real sleep come to 3 s of looper
            // time and 1 s of real time. This gives delayed posts and background replies time to
            // land.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + n + ": " + type.getSimpleName());
            printTexts(root);
            // The bitmap matches the laid-out decor view, and native graphics mode renders real
            // pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + png.getPath());
            // Takes the next intent this activity started; null ends the walk.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the output lists only text that is shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
