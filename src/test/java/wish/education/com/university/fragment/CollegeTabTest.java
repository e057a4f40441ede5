/*
 * Tests the 院校 tab of MainActivity with 北京 文科 stored. It switches tabs, finds CollegeFragment by
 * its tag and waits for the first page. It calls the fragment's pull-up handler to add a page. It
 * then opens the search screen, checks the empty-input toast, searches 师范 and follows a result to
 * its detail intent.
 */
package wish.education.com.university.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.activity.CollegeDetailsActivity;
import wish.education.com.university.activity.MainActivity;
import wish.education.com.university.activity.SearchActivity;
import wish.education.com.university.bean.CollegeScoreBean;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8, Colleges: CollegeFragment as MainActivity's 院校 tab, and the search it opens. */
@RunWith(RobolectricTestRunner.class)
public class CollegeTabTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    @Test
    public void theTabShowsTheFirstPageByItselfPullUpAddsOneAndItsSearchListsMatchesThatOpenDetails() {
        SharedPreferencesUtil.getInstance().putString("province", "北京");
        SharedPreferencesUtil.getInstance().putString("subject_key", "文科");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_discover_layout).performClick();
        // The main looper is advanced one second so the tab switch's pending and delayed work runs
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        CollegeFragment tab = (CollegeFragment) main.getSupportFragmentManager().findFragmentByTag("mCollegeFragment");
        PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.listview);
        ListView rows = list.getRefreshableView();
        ApiTestSupport.idleUntil(() -> rows.getAdapter().getCount() == 12); // 10 and the two pull views
        // Adapter position 0 is a pull view, so the first college sits at position 1.
        assertEquals("复旦大学", ((CollegeScoreBean) rows.getAdapter().getItem(1)).getName());

        // The pull-up handler is called directly instead of simulating a gesture; the count going
        // from 12 to 21 means nine more colleges.
        tab.onPullUpToRefresh(list);
        ApiTestSupport.idleUntil(() -> rows.getAdapter().getCount() == 21);

        tab.getView().findViewById(R.id.search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.searchBtn).performClick();
        // An empty search is refused with a toast.
        assertEquals("请输入院校名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edit)).setText("师范");
        search.findViewById(R.id.searchBtn).performClick();
        ListView found = (ListView) search.findViewById(R.id.listview);
        // The search results use a plain ListView, so the adapter counts exactly the three
        // matches.
        ApiTestSupport.idleUntil(() -> found.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(((CollegeScoreBean) found.getAdapter().getItem(i)).getName().contains("师范"));
        }
        // Position 1 here is the second match, since this list has no header.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(CollegeDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The detail intent carries the clicked college's name as schoolId.
        assertEquals(((CollegeScoreBean) found.getAdapter().getItem(1)).getName(), details.getStringExtra("schoolId"));
    }
}
