/*
 * Checks ModifyScoreActivity's confirm button. An empty score is refused with a toast; a valid one
 * is stored under score, passed to observers, and the screen finishes. Two observer lambdas are
 * registered with ObservableManager under the recommendation screen's tag and under
 * ExaminationFragment before each test and removed after it; both append to told, so the list's
 * order shows when each was notified. When logged in, the examination observer is reached only
 * after the post sets post_success; when logged out, both are told at once and post_success stays
 * unset.
 */
package wish.education.com.university.activity;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.listener.Function;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6, Score: saved, the observers told, posted through LoginActivity.postScore when logged in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyScoreTest {
    /**
     * Notifications in call order, each as the observer's name plus its first argument; each test
     * instance gets its own list.
     */
    private final List<String> told = new ArrayList<>();
    /**
     * p[0] is the score the notifier passed, so confirming 600 records recommendation 600.
     */
    private final Function<Void, Object> recommendation = p -> {
        told.add("recommendation " + p[0]);
        return null;
    };
    private final Function<Void, Object> examination = p -> {
        told.add("examination " + p[0]);
        return null;
    };

    @Before
    public void setUp() {
        ApiTestSupport.server();
        ObservableManager.newInstance().registerObserver(IntelligentRecommendationActivity.TAG, recommendation);
        ObservableManager.newInstance().registerObserver("ExaminationFragment", examination);
    }

    @After
    public void tearDown() {
        // Removes the same lambda instances registered in setUp so they are not told during other
        // tests.
        ObservableManager.newInstance().removeObserver(IntelligentRecommendationActivity.TAG, recommendation);
        ObservableManager.newInstance().removeObserver("ExaminationFragment", examination);
    }

    /**
     * Opens a fresh screen, types the score and confirms; the caller checks what followed.
     */
    private static Activity enter(String score) {
        Activity activity = Robolectric.buildActivity(ModifyScoreActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.score)).setText(score);
        activity.findViewById(R.id.confirmBtn).performClick();
        return activity;
    }

    @Test
    public void scoreIsSavedToldAndPostedWhenLoggedIn() {
        ApiTestSupport.login("13900004002");
        // Province and subject ids stored before confirming, so they are present when the
        // logged-in score is posted.
        SharedPreferencesUtil.getInstance().putString("provinceId", "10");
        SharedPreferencesUtil.getInstance().putString("subjectId_key", "1");
        Activity activity = enter("600");
        assertTrue(activity.isFinishing());
        assertEquals("600", SharedPreferencesUtil.getInstance().getString("score"));
        // Right after the click only the recommendation observer has been told; the examination
        // one follows the post.
        assertEquals("[recommendation 600]", told.toString());
        ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("post_success", false));
        assertEquals("[recommendation 600, examination 600]", told.toString());
    }

    @Test
    public void emptyScoreToastsAndLoggedOutScoreIsNotPosted() {
        // The empty score is refused before anything is stored or any observer is told.
        Activity empty = enter("");
        assertEquals("分数不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertTrue(told.isEmpty());

        // Not logged in here, so both observers are told at once and post_success is never set.
        Activity saved = enter("580");
        assertTrue(saved.isFinishing());
        assertEquals("580", SharedPreferencesUtil.getInstance().getString("score"));
        assertEquals("[recommendation 580, examination 580]", told.toString());
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("post_success", false));
    }
}
