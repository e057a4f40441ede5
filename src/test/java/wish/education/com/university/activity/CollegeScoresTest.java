/*
 * Covers the five entries of the 专业及分数 list on CollegeDetailsActivity for 北京大学, with 河南 and 理科
 * stored as the student's province and subject. The entry helper opens the details, waits for the
 * header and clicks entry i of the recycler view. It checks which activity is started and that the
 * school's CollegeBean rides along under MAJORS_KEY. Each test builds the started screen and waits
 * for its rows. Rows from both MajorlinesBean and TouDangBean adapters are flattened to strings,
 * so whole lists can be compared.
 */
package wish.education.com.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.bean.MajorlinesBean;
import wish.education.com.university.bean.TouDangBean;
import wish.education.com.university.fragment.CollegeScoreInfoFragment;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, College details: the five entries of 专业及分数 and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class CollegeScoresTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
        // Stored before any screen is built, since the expected rows depend on them.
        SharedPreferencesUtil.getInstance().putString("province", "河南");
        SharedPreferencesUtil.getInstance().putString("subject_key", "理科");
    }

    /** Opens 北京大学's details and taps entry i of 专业及分数; the intent it starts. */
    private static Intent entry(int i, Class<?> opens) {
        CollegeDetailsActivity details = Robolectric.buildActivity(CollegeDetailsActivity.class,
                new Intent().putExtra("schoolId", "北京大学")).setup().get();
        // Waits until the school has loaded, since the started intent is expected to carry its
        // CollegeBean.
        ApiTestSupport.idleUntil(() -> details.name.getText().length() > 0);
        RecyclerView entries = (RecyclerView) details.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for an entry that is not laid out, so this
        // relies on the tapped entry being on screen.
        entries.findViewHolderForAdapterPosition(i).itemView.performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(opens.getName(), started.getComponent().getClassName());
        assertEquals("北京大学", ((CollegeBean) started.getSerializableExtra(CollegeScoreInfoFragment.MAJORS_KEY)).getSchool_name());
        return started;
    }

    /**
     * Items of other types are skipped. A major line reads as the major name and average, and an
     * admission line like "2016 本科一批 662".
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (row instanceof MajorlinesBean) {
                rows.add(((MajorlinesBean) row).getMajor() + " " + ((MajorlinesBean) row).getAvg_count());
            } else if (row instanceof TouDangBean) {
                rows.add(((TouDangBean) row).getYear() + " " + ((TouDangBean) row).getBatch() + " " + ((TouDangBean) row).getScore());
            }
        }
        return rows;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView pullList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the tag's drop-down and clicks the given entry, passing it as both position and id.
     */
    private static void pick(Activity activity, int tagId, int entry) {
        activity.findViewById(tagId).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_listview);
        items.performItemClick(items.getAdapter().getView(entry, null, items), entry, entry);
    }

    @Test
    public void majorLinesShowTheStoredProvinceAndSubjectAndTheChosenYearReachesTheRequest() {
        MajorLinesActivity lines = start(MajorLinesActivity.class, entry(0, MajorLinesActivity.class));
        ListView list = (ListView) lines.findViewById(R.id.listview);
        // Waits for the first rows, then keeps them as the baseline for the default year.
        ApiTestSupport.idleUntil(() -> !rows(list).isEmpty());
        assertEquals("河南", text(lines, R.id.province));
        List<String> in2016 = rows(list);

        // Entry 2 of the year list is 2014, and the rows must change away from the baseline.
        pick(lines, R.id.date, 2);
        assertEquals("2014", text(lines, R.id.date));
        ApiTestSupport.idleUntil(() -> !rows(list).equals(in2016));
        pick(lines, R.id.date, 0); // 2016 again, now asked with the province and subject of the tabs
        // The rows must match the baseline exactly once more.
        ApiTestSupport.idleUntil(() -> rows(list).equals(in2016));
    }

    @Test
    public void aMajorOpensItsTextAndTheBrochureShowsItsText() {
        MajorsActivity majors = start(MajorsActivity.class, entry(1, MajorsActivity.class));
        ListView list = pullList(majors);
        ApiTestSupport.idleUntil(() -> list.getAdapter().getCount() == 12); // 10 majors and the pull views
        // Position 1 is the first major past the header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        MajorDetailsSubActivity major = start(MajorDetailsSubActivity.class, shadowOf(majors).getNextStartedActivity());
        ApiTestSupport.idleUntil(() -> text(major, R.id.content).startsWith("数学与应用数学专业学习数学分析"));

        // Entry 4 opens the same sub-page class as a major, titled 招生简章.
        MajorDetailsSubActivity brochure = start(MajorDetailsSubActivity.class, entry(4, MajorDetailsSubActivity.class));
        assertEquals("招生简章", text(brochure, R.id.titletv));
        ApiTestSupport.idleUntil(() -> text(brochure, R.id.content).startsWith("北京大学本科招生简章"));
    }

    @Test
    public void admissionAndYearlyScoreLinesListTheYears() {
        TouDangActivity admission = start(TouDangActivity.class, entry(2, TouDangActivity.class));
        // Three years are expected, newest first.
        ApiTestSupport.idleUntil(() -> rows(pullList(admission)).size() == 3);
        // the school's own province (北京, from the details) and 理科 asked as 理工
        assertEquals("[2016 本科一批 662, 2015 本科一批 658, 2014 本科一批 655]", rows(pullList(admission)).toString());
        // The activity logs its request, and the first log line must ask for 理工, the form 理科 takes
        // in this request.
        assertTrue(ShadowLog.getLogsForTag("TouDangActivity").get(0).msg.contains("subject=理工&"));

        // Entry 3 opens the yearly score lines, again expected as three years, newest first.
        ScoreLinesActivity yearly = start(ScoreLinesActivity.class, entry(3, ScoreLinesActivity.class));
        ApiTestSupport.idleUntil(() -> rows(pullList(yearly)).size() == 3);
        // the student's stored province and subject
        assertEquals("[2016 本科一批 698, 2015 本科一批 695, 2014 本科一批 693]", rows(pullList(yearly)).toString());
    }
}
