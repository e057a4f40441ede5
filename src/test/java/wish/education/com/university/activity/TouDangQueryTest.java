/*
 * Tests the admission-line query. setUp stores 河南 and 理科 and runs CityActivity until province_data
 * is cached for the province dialog. The test checks the refusal of an empty school name. It then
 * picks a province and a subject from their dialogs, types a name and follows the started intent
 * into TouDangActivity. There it reads three years of lines and the request logged for them.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.bean.TouDangBean;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10, Admission lines query: TouDangQueryActivity and the TouDangActivity rows it opens. */
@RunWith(RobolectricTestRunner.class)
public class TouDangQueryTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
        SharedPreferencesUtil.getInstance().putString("province", "河南");
        SharedPreferencesUtil.getInstance().putString("subject_key", "理科");
        Robolectric.buildActivity(CityActivity.class).setup(); // caches the provinces as province_data
        ApiTestSupport.idleUntil(() -> !SharedPreferencesUtil.getInstance().getString("province_data").isEmpty());
    }

    @Test
    public void anEmptyNameIsRefusedAndAPickedSchoolListsThePickedProvincesAndSubjectsLines() {
        TouDangQueryActivity query = Robolectric.buildActivity(TouDangQueryActivity.class).setup().get();
        // The province field starts from the stored province.
        assertEquals("河南", ((TextView) query.findViewById(R.id.province)).getText().toString());
        query.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请输入大学全称", ShadowToast.getTextOfLatestToast());
        // After the refusal toast, no screen is started.
        assertNull(shadowOf(query).getNextStartedActivity());

        query.findViewById(R.id.layout).performClick(); // the provinces of province_data, 北京 first
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        query.findViewById(R.id.subjectlayout).performClick();
        // Subject item 1 is the one the next assertion expects as 文科.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("北京", ((TextView) query.findViewById(R.id.province)).getText().toString());
        assertEquals("文科", ((TextView) query.findViewById(R.id.subject)).getText().toString());
        ((EditText) query.findViewById(R.id.edit)).setText("北京大学");
        query.findViewById(R.id.confirmBtn).performClick();
        Intent lines = shadowOf(query).getNextStartedActivity();
        assertEquals(TouDangActivity.class.getName(), lines.getComponent().getClassName());

        TouDangActivity toudang = Robolectric.buildActivity(TouDangActivity.class, lines).setup().get();
        ListView list = ((PullToRefreshListView) toudang.findViewById(R.id.listview)).getRefreshableView();
        ApiTestSupport.idleUntil(() -> list.getAdapter().getCount() == 5); // three years and the pull views
        StringBuilder rows = new StringBuilder();
        // Positions 1 to 3 are read because position 0 of this adapter is the pull header.
        for (int i = 1; i <= 3; i++) {
            TouDangBean row = (TouDangBean) list.getAdapter().getItem(i);
            rows.append(row.getYear()).append(' ').append(row.getScore()).append(';');
        }
        assertEquals("2016 645;2015 643;2014 640;", rows.toString()); // 北京大学's 文科 lines in 北京
        // The first log line under the TouDangActivity tag holds the request, where the picked 文科
        // is sent as subject=文史.
        assertTrue(ShadowLog.getLogsForTag("TouDangActivity").get(0).msg.contains("subject=文史&"));
    }
}
