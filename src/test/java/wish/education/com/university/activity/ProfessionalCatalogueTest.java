/*
 * Walks the major catalogue in Robolectric, with ApiTestSupport.server() set up before each test.
 * rows() reads what the adapter would draw at each data position. tap() clicks a row by its text
 * and returns the intent the screen started. tapInto() checks that intent's target, builds the
 * next screen from it and idles until that screen's rows arrive. The first test descends four
 * screens to a school's detail intent; the second flips the level picker and expects the same
 * screen's groups to be replaced.
 */
package wish.education.com.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 11, Major catalogue: 本科/专科 groups, subgroups, majors, the schools offering one, a school's details. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalCatalogueTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    private static ListView list(Activity screen) {
        // The pull-to-refresh widget wraps the real ListView; header and footer counts, the
        // adapter and item clicks all belong to getRefreshableView().
        return ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The texts of the rows as the adapter draws them (the list's own header and footer left out). */
    private static List<String> rows(Activity screen) {
        ListView list = list(screen);
        List<String> rows = new ArrayList<>();
        // Data rows run from the header count to the count minus footers. With one header, one
        // footer and four majors, count is 6 and the loop reads positions 1 to 4.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter inflate and bind a fresh row, so the text comes
            // from its binding and not from views already on screen.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.zhuanye_tv)).getText().toString());
        }
        return rows;
    }

    private static Intent tap(Activity screen, String row) {
        ListView list = list(screen);
        // rows() indexes data rows only, so the header count is added back to get the list
        // position; the second row under one header is position 2.
        int position = list.getHeaderViewsCount() + rows(screen).indexOf(row);
        // The id argument is set equal to the position; the screen's OnItemClickListener receives
        // this view, position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Robolectric records startActivity calls instead of launching them; this takes the next
        // recorded intent, or null if the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the row, checks which screen it opens, starts that screen and waits for its rows. */
    private static Activity tapInto(Activity screen, String row, Class<? extends Activity> next) {
        Intent intent = tap(screen, row);
        // The component is compared by class name before the intent is used to build that screen.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, which is where it issues its
        // load.
        Activity opened = Robolectric.buildActivity(next, intent).setup().get();
        // The rows come from an asynchronous reply, so the list is still empty right after setup.
        ApiTestSupport.idleUntil(() -> !rows(opened).isEmpty());
        return opened;
    }

    private static ProfessionalActivity groups() {
        ProfessionalActivity groups = Robolectric.buildActivity(ProfessionalActivity.class).setup().get();
        ApiTestSupport.idleUntil(() -> !rows(groups).isEmpty());
        return groups;
    }

    @Test
    public void aGroupLeadsThroughSubgroupAndMajorToASchoolsDetails() {
        ProfessionalActivity groups = groups();
        assertEquals(Arrays.asList("哲学", "经济学", "法学", "教育学", "文学", "历史学", "理学", "工学", "医学", "管理学"),
                rows(groups));

        Activity small = tapInto(groups, "工学", ProfessionalSmallActivity.class);
        assertEquals(Arrays.asList("计算机类", "电子信息类", "机械类", "土木类"), rows(small));
        Activity majors = tapInto(small, "电子信息类", ProfessionalListActivity.class);
        assertEquals(Arrays.asList("电子信息工程", "通信工程"), rows(majors));
        Activity schools = tapInto(majors, "通信工程", ProfessionalSchoolActivity.class);
        assertEquals(Arrays.asList("华中科技大学", "西安交通大学"), rows(schools));

        // The detail screen is never built; only the intent the schools list sends is checked.
        Intent details = tap(schools, "西安交通大学");
        assertEquals(CollegeDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The school is passed under the schoolId extra as its displayed name.
        assertEquals("西安交通大学", details.getStringExtra("schoolId"));
    }

    @Test
    public void thePickerSwitchesToZhuankeAndReplacesTheGroups() {
        ProfessionalActivity groups = groups();
        // selectlayout is the TextView that shows the current level and opens the level dialog.
        TextView kelei = groups.findViewById(R.id.selectlayout);
        assertEquals("本科", kelei.getText().toString());

        kelei.performClick();
        // Item 1 of the dialog is picked, and the next assertions expect it to be 专科.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // This waits for the first row to change rather than for the list to be non-empty, because
        // the 本科 rows stay until the new reply replaces them.
        ApiTestSupport.idleUntil(() -> rows(groups).get(0).equals("电子信息大类"));
        assertEquals("专科", kelei.getText().toString());
        assertEquals(Arrays.asList("电子信息大类", "财经商贸大类", "装备制造大类"), rows(groups));
        // The subgroup screen opened from a 专科 group lists only that level's subgroups.
        assertEquals(Arrays.asList("通信类"), rows(tapInto(groups, "电子信息大类", ProfessionalSmallActivity.class)));
    }
}
