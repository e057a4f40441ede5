/*
 * Tests the recommendation screen for a stored 河南 理科 score. open() writes the province, subject
 * and score to preferences and logs in the number it is given, which differs per test. It then
 * builds the screen through start() and idles until the 保底 count is filled. start() keeps every
 * controller in OPENED, and tearDown walks them to destroy. The tests cover the server's counts, a
 * category's schools with badges, the VIP notice and product link, the toast for an empty category
 * with a score change, and a reply whose data object has no category lists.
 */
package wish.education.com.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7, Recommendation. 河南 理科: at 640 the server splits 5 冲刺 / 2 稳妥 / 5 保底 (3 rows each shown
 * without privilege A); at 600 no school is 稳妥.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {

    /** Screens that register observers: destroyed after each test, so no later test's notify reaches them. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    @After
    public void tearDown() {
        destroyOpened();
    }

    static void destroyOpened() {
        for (ActivityController<?> screen : OPENED) {
            // Each controller is taken through pause and stop before destroy, the order Android's
            // own lifecycle uses.
            screen.pause().stop().destroy();
        }
        // Clearing the list keeps the next test from destroying screens a second time.
        OPENED.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** The screen for the stored 河南 理科 score, logged in, once the server has answered. */
    static IntelligentRecommendationActivity open(String phone, String score) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        // All five keys are written before the screen is built, so its first load sees this
        // province, subject and score.
        prefs.putString("province", "河南");
        prefs.putString("provinceId", "16");
        prefs.putString("subject_key", "理科");
        prefs.putString("subjectId_key", "1");
        prefs.putString("score", score);
        ApiTestSupport.login(phone);
        IntelligentRecommendationActivity screen = start(IntelligentRecommendationActivity.class, null);
        // length() > 0 is used as the sign that the reply was applied, since a count of zero still
        // shows as 0所.
        ApiTestSupport.idleUntil(() -> text(screen, R.id.baodi_count_tv).length() > 0);
        return screen;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsFromServerAndCategoryOpensItsSchoolsWithBadges() {
        IntelligentRecommendationActivity screen = open("13900008001", "640");
        assertEquals("我的成绩：河南理科(640)分", text(screen, R.id.recordstv));
        assertEquals("5所", text(screen, R.id.chongji_count_tv));
        assertEquals("2所", text(screen, R.id.wentuo_count_tv));
        assertEquals("5所", text(screen, R.id.baodi_count_tv));

        screen.findViewById(R.id.chongjilayout).performClick();
        // The category tap's intent goes through start(), so the school list is destroyed in
        // tearDown too.
        RecommendSchoolActivity schools = start(RecommendSchoolActivity.class, shadowOf(screen).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) schools.findViewById(R.id.listview)).getRefreshableView();
        // Subtracting header and footer views leaves three data rows out of the category's five.
        assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("华中科技大学", ((TextView) first.findViewById(R.id.collegetv)).getText().toString());
        assertEquals("660", ((TextView) first.findViewById(R.id.score)).getText().toString());
        // getCreatedFromResId names the drawable resource the badge image was built from.
        assertEquals(R.drawable.chong_icon,
                shadowOf(((ImageView) first.findViewById(R.id.typeimg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vipNoticeCountsTheHiddenSchoolsAndOpensTheProductPage() {
        IntelligentRecommendationActivity screen = open("13900008002", "640");
        screen.findViewById(R.id.chongjilayout).performClick();
        RecommendSchoolActivity schools = start(RecommendSchoolActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(View.VISIBLE, schools.findViewById(R.id.viplayout).getVisibility());
        // Five 冲刺 schools minus the three rows shown leaves the two counted in the notice.
        assertEquals("还有2所院校，开通VIP查看全部", text(schools, R.id.viptext));

        schools.findViewById(R.id.confirmBtn).performClick();
        Intent product = shadowOf(schools).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), product.getComponent().getClassName());
        // These are the extras WebPagesTest passes when it opens the product page.
        assertEquals("html_major", product.getStringExtra(WebActivity.TYPE));
        assertEquals("A", product.getStringExtra(WebActivity.PRODUCT_TYPE));
    }

    @Test
    public void emptyCategoryToastsAndANewScoreRefreshesTheCounts() {
        IntelligentRecommendationActivity screen = open("13900008003", "600");
        assertEquals("0所", text(screen, R.id.wentuo_count_tv));
        screen.findViewById(R.id.wentuolayout).performClick();
        // A zero category starts no screen and shows the network_error string instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.recordslayout).performClick();
        // The score editor is built directly, not through start(), so it is not kept in OPENED.
        ModifyScoreActivity modify = Robolectric.buildActivity(ModifyScoreActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The editor opens prefilled with the stored score.
        assertEquals("600", ((EditText) modify.findViewById(R.id.score)).getText().toString());
        ((EditText) modify.findViewById(R.id.score)).setText("640");
        modify.findViewById(R.id.confirmBtn).performClick();
        // The counts are awaited on the first screen, which is refreshed without being rebuilt.
        ApiTestSupport.idleUntil(() -> text(screen, R.id.wentuo_count_tv).equals("2所"));
        assertEquals("我的成绩：河南理科(640)分", text(screen, R.id.recordstv));
        assertEquals("5所", text(screen, R.id.chongji_count_tv));
    }

    @Test
    public void aReplyLackingTheCategoryListsShowsThemEmpty() throws Exception {
        open("13900008004", "640");
        // From here on, answerAll makes later requests get this body: zero counts and a data
        // object with no lists.
        ApiTestSupport.answerAll("{\"status\":\"1\",\"chongcinumber\":\"0\",\"wentonumber\":\"0\",\"baodinumber\":\"0\",\"data\":{}}");
        // A second screen is started so that its first request meets the replaced reply; the one
        // from open() stays in OPENED.
        IntelligentRecommendationActivity screen = start(IntelligentRecommendationActivity.class, null);
        ApiTestSupport.idleUntil(() -> text(screen, R.id.chongji_count_tv).equals("0所"));
        screen.findViewById(R.id.chongjilayout).performClick();
        // Although the tap happened, no school list starts when the reply carried no list for the
        // category.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
