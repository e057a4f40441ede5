/*
 * Checks the occupation screens. Without privilege A, each of the four entries on
 * OccupationActivity opens WebActivity's product page for A. With A, obtained by logging in,
 * marking it paid and letting MainActivity store PRODUCT_A, an entry opens OccupationSubActivity
 * for its kind, and tapping a row opens OccupationDetailActivity with the occupation and its
 * majors. A last test starts each of the four kinds directly and checks its title, first
 * occupation, row count and third-column caption. Rows come from the list's adapter, skipping
 * header and footer views, so the tests see what the adapter draws without laying the list out.
 */
package wish.education.com.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apistub.Payments;
import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12, Occupations: the product page without privilege A; with it the four lists and an occupation's majors. */
@RunWith(RobolectricTestRunner.class)
public class OccupationTest {
    /**
     * The four entry layouts, each tapped in the first test; the last one is the entry the detail
     * test uses.
     */
    private static final int[] ENTRIES = {R.id.occupationlayout, R.id.gaoxuelilayout,
            R.id.girloccupationlayout, R.id.moneyoccupationlayout};

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    private static ListView list(Activity screen) {
        // The ListView inside the pull-to-refresh wrapper; both reading rows and item clicks go
        // through it.
        return ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows below the list's headers as the adapter draws them. */
    private static List<View> rows(Activity screen) {
        ListView list = list(screen);
        List<View> rows = new ArrayList<>();
        // Positions from the header count up to the count minus the footers are data rows, each
        // drawn fresh with no recycled view; the result is empty when only headers and footers are
        // present.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /**
     * Uses a fresh OccupationActivity for each tap and returns the intent that tap started, or
     * null if none.
     */
    private static Intent tapEntry(int entry) {
        OccupationActivity screen = Robolectric.buildActivity(OccupationActivity.class).setup().get();
        screen.findViewById(entry).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Activity kind(Intent intent) {
        // Starts the sub-list screen from the given intent and waits until at least one data row
        // is drawn.
        Activity sub = Robolectric.buildActivity(OccupationSubActivity.class, intent).setup().get();
        ApiTestSupport.idleUntil(() -> !rows(sub).isEmpty());
        return sub;
    }

    @Test
    public void withoutProductAEveryEntryOpensTheProductPageOfA() {
        for (int entry : ENTRIES) {
            Intent page = tapEntry(entry);
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            // The product page must be opened with the recommend type and product A.
            assertEquals(WebActivity.HTML_RECOMMEND_TYPE, page.getStringExtra("TYPE"));
            assertEquals("A", page.getStringExtra(WebActivity.PRODUCT_TYPE));
        }
    }

    @Test
    public void withProductAnEntryListsItsKindAndARowShowsTheOccupationWithItsMajors() {
        String phone = "13900007001";
        ApiTestSupport.login(phone);
        Payments.markPaid(ApiTestSupport.server(), phone, "A");
        Robolectric.buildActivity(MainActivity.class).setup();
        // PRODUCT_A, stored by MainActivity's start after the payment, is what lets the entry open
        // its list instead of the product page.
        ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false));

        Intent intent = tapEntry(R.id.moneyoccupationlayout);
        assertEquals(OccupationSubActivity.class.getName(), intent.getComponent().getClassName());
        Activity sub = kind(intent);
        assertEquals("薪酬最高", text(sub.getWindow().getDecorView(), R.id.titletv));
        View first = rows(sub).get(0);
        assertEquals("证券分析师", text(first, R.id.occupationtv));
        assertEquals("金融财会", text(first, R.id.category));

        ListView list = list(sub);
        // The first data row sits right after the headers, so its position and the id passed to
        // performItemClick are both the header count.
        int position = list.getHeaderViewsCount();
        list.performItemClick(first, position, position);
        Intent detailIntent = shadowOf(sub).getNextStartedActivity();
        assertEquals(OccupationDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(OccupationDetailActivity.class, detailIntent).setup().get();
        ApiTestSupport.idleUntil(() -> !rows(detail).isEmpty());
        View header = detail.getWindow().getDecorView();
        assertEquals("证券分析师", text(header, R.id.occupation));
        assertEquals("金融财会", text(header, R.id.major));
        assertTrue(text(header, R.id.content).startsWith("研究宏观经济"));
        // The back button carries the title of the kind the detail was opened from.
        assertEquals("薪酬最高", text(header, R.id.btn_back));
        List<String> majors = new ArrayList<>();
        for (View row : rows(detail)) {
            // Each major row as its name and ratio joined by a space, in list order.
            majors.add(text(row, R.id.professionl) + " " + text(row, R.id.ratiotv));
        }
        assertEquals(java.util.Arrays.asList("金融学 92%", "经济学 88%", "数学与应用数学 55%"), majors);
    }

    /** Each kind: its title, its first occupation, and the caption of its third column. */
    @Test
    public void eachKindShowsItsTitleFirstOccupationAndThirdColumnCaption() {
        // Per kind: title, first occupation, and the caption every row shows in its third column;
        // kinds run 1 to 4, so kind 1 uses index 0.
        String[][] kinds = {{"职业选专业", "软件工程师", "毕业5年后月薪"}, {"高学历人才", "证券分析师", "本科比例"},
                {"女生喜欢的职业", "护士", "女生比例"}, {"薪酬最高", "证券分析师", "毕业5年后月薪"}};
        for (int kind = 1; kind <= 4; kind++) {
            // The intent is built by hand instead of through a tap, with the kind under
            // OccupationActivity.TYPE and the sub screen named by package and class.
            Intent intent = new Intent().putExtra(OccupationActivity.TYPE, kind);
            intent.setClassName("wish.education.com.university", OccupationSubActivity.class.getName());
            Activity sub = kind(intent);
            String[] expected = kinds[kind - 1];
            assertEquals(expected[0], text(sub.getWindow().getDecorView(), R.id.titletv));
            List<View> rows = rows(sub);
            // Each kind lists exactly ten rows.
            assertEquals(10, rows.size());
            assertEquals(expected[1], text(rows.get(0), R.id.occupationtv));
            for (View row : rows) {
                assertEquals(expected[2], text(row, R.id.tv));
            }
        }
    }
}
