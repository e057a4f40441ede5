/*
 * Drives CollegeActivity against the test API server with province 河南 and subject 理科 stored
 * beforehand, so its first request is already filtered. setUp waits for the first page of ten
 * rows. The tests then pull up for more rows, pull down to reload, and pick entries from the
 * drop-down lists under the province, subject and major tags. They check row counts, names, tag
 * colours and the started details intent. Row counts subtract the two extra items the
 * pull-to-refresh list adds to its adapter.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.bean.CollegeScoreBean;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8, Colleges: CollegeActivity's pages, pulls, drop-down filters and rows. */
@RunWith(RobolectricTestRunner.class)
public class CollegeListTest {
    private CollegeActivity activity;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        ApiTestSupport.server();
        // Stored before the activity is built, so its first query uses them.
        SharedPreferencesUtil.getInstance().putString("province", "河南");
        SharedPreferencesUtil.getInstance().putString("subject_key", "理科");
        activity = Robolectric.buildActivity(CollegeActivity.class).setup().get();
        list = (PullToRefreshListView) activity.findViewById(R.id.listview);
        // Advances looper time by half a second first, so work the activity posts with a delay
        // runs before the wait begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ApiTestSupport.idleUntil(() -> rows() == 10);
    }

    private int rows() {
        // The adapter also holds the list's header and footer, so ten colleges give a count of 12.
        return list.getRefreshableView().getAdapter().getCount() - 2; // header and footer of the pull views
    }

    private CollegeScoreBean row(int i) {
        // Index i + 1 skips the header at position 0.
        return (CollegeScoreBean) list.getRefreshableView().getAdapter().getItem(i + 1);
    }

    /** A finger dragging the list down from its top: the pull-down gesture. */
    private void pullDown() {
        // Sends ten moves, each a tenth of the list height further down, then an up at the full
        // height. For an 800 px list the finger travels from y 10 to 810 in steps of 80.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + list.getHeight() * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10 + list.getHeight(), 0));
    }

    /**
     * The popup most recently shown in the app, which after a tag click is that tag's drop-down.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void pick(String tag, int tagId, int entry) {
        activity.findViewById(tagId).performClick();
        ListView items = (ListView) popup().getContentView().findViewById(R.id.pop_listview);
        // Passes a fresh row view, with the entry as both position and id, matching PopAdapter's
        // rule that ids equal positions.
        items.performItemClick(items.getAdapter().getView(entry, null, items), entry, entry);
        // After a pick, the tag must show the expected text.
        assertEquals(tag, ((TextView) activity.findViewById(tagId)).getText().toString());
    }

    private int tagColor(int tagId) {
        return ((TextView) activity.findViewById(tagId)).getCurrentTextColor();
    }

    @Test
    public void firstPageComesByItselfPullUpAddsPullDownReloadsRowOpensDetails() {
        assertEquals("清华大学", row(0).getName()); // ranked by the lowest score for 河南 理科
        activity.onPullUpToRefresh(list);
        // A pull up appends the next page, taking the count from 10 to 19.
        ApiTestSupport.idleUntil(() -> rows() == 19);
        pick("拓展", R.id.subject, 0); // no filter: page 1 again, and the next pull up brings page 2
        ApiTestSupport.idleUntil(() -> rows() == 10);
        activity.onPullUpToRefresh(list);
        ApiTestSupport.idleUntil(() -> rows() == 19);
        pullDown();
        ApiTestSupport.idleUntil(() -> rows() == 10);

        // Position 1 is the first college after the header, so the details intent should carry
        // 清华大学 as schoolId.
        list.getRefreshableView().performItemClick(list.getRefreshableView().getAdapter().getView(1, null, list), 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollegeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("清华大学", details.getStringExtra("schoolId"));
    }

    @Test
    public void aFailedPullUpIsAskedAgainAndAReplyThatIsNoJsonEndsTheRefresh() throws Exception {
        System.setProperty("edu.api.base", "http://127.0.0.1:1"); // nothing listens there: the network is down
        activity.onPullUpToRefresh(list);
        // The failed request is expected to show exactly one toast.
        ApiTestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        // server() restores edu.api.base. Repeating the pull up must now bring the second page, so
        // the failed attempt did not move past it.
        ApiTestSupport.server();
        activity.onPullUpToRefresh(list);
        ApiTestSupport.idleUntil(() -> rows() == 19);

        // From here every request is answered with an HTML body, which is not JSON.
        ApiTestSupport.answerAll("<html>502 Bad Gateway</html>");
        // Marks the list as refreshing first, so the wait below can see the refresh end.
        list.setRefreshing();
        activity.onPullDownToRefresh(list);
        ApiTestSupport.idleUntil(() -> !list.isRefreshing());
        // The non-JSON reply should also end with the network error toast.
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedFiltersNarrowTheListTogetherAndAllProvincesDropsTheProvince() {
        // The filters combine: 北京 gives 5 rows, adding 985 gives 4, and adding 综合 gives 2.
        pick("北京", R.id.province, 1);
        ApiTestSupport.idleUntil(() -> rows() == 5);
        pick("985", R.id.subject, 2);
        ApiTestSupport.idleUntil(() -> rows() == 4);
        pick("综合", R.id.major, 0);
        ApiTestSupport.idleUntil(() -> rows() == 2);
        assertEquals("北京大学", row(0).getName());
        assertEquals("中国人民大学", row(1).getName());
        // Entry 0 of the province list drops the province while the other two picks stay, so all 7
        // rows must be 综合 and 985.
        pick("全国", R.id.province, 0);
        ApiTestSupport.idleUntil(() -> rows() == 7); // 综合 and 985 in every province
        for (int i = 0; i < 7; i++) {
            assertEquals("综合", row(i).getSchool_type());
            assertEquals("true", row(i).getIs_985());
        }
        // Reopening the major list should show entry 0 in yellow, the colour PopAdapter uses for a
        // selected bean.
        activity.findViewById(R.id.major).performClick(); // the picks stay marked in their lists
        ListView items = (ListView) popup().getContentView().findViewById(R.id.pop_listview);
        assertEquals(activity.getResources().getColor(R.color.yellow),
                ((TextView) items.getAdapter().getView(0, null, items)).getCurrentTextColor());
    }

    @Test
    public void aTagOpensItsDropDownTheSameTagClosesItAnotherSwapsItATapOutsideClosesIt() {
        // Colours are read from resources, so the asserts hold whatever values those colours have.
        int yellow = activity.getResources().getColor(R.color.yellow), black = activity.getResources().getColor(R.color.black);
        activity.findViewById(R.id.province).performClick();
        assertTrue(popup().isShowing());
        // An open tag turns yellow; clicking it again closes the list and turns it back to black.
        assertEquals(yellow, tagColor(R.id.province));
        activity.findViewById(R.id.province).performClick();
        assertFalse(popup().isShowing());
        assertEquals(black, tagColor(R.id.province));

        activity.findViewById(R.id.province).performClick();
        // Clicking another tag while one is open swaps the list: the subject list with four
        // entries shows, subject turns yellow and province goes back to black.
        activity.findViewById(R.id.subject).performClick();
        assertTrue(popup().isShowing());
        ListView items = (ListView) popup().getContentView().findViewById(R.id.pop_listview);
        assertEquals(4, items.getAdapter().getCount());
        assertEquals(yellow, tagColor(R.id.subject));
        assertEquals(black, tagColor(R.id.province));

        // A click on the content view outside the list goes through PopupWindowView's outside-tap
        // path, and must close the popup and reset the tag colour.
        popup().getContentView().performClick();
        assertFalse(popup().isShowing());
        assertEquals(black, tagColor(R.id.subject));
    }
}
