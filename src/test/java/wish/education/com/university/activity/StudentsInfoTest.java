/*
 * Covers the student info screen. The first test runs LoadingActivity until it caches the subject
 * list. It then asks CityActivity for a province, passes the chosen result back by hand, switches
 * the subject to 文科 and confirms. It checks the stored province and subject with their ids and
 * that MainActivity opens. The second test confirms with no province and expects a toast, no
 * navigation and nothing stored.
 */
package wish.education.com.university.activity;

import android.Manifest;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.bean.SubjectBean;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2, Student info: province from CityActivity, 理科/文科, 确定. */
@RunWith(RobolectricTestRunner.class)
public class StudentsInfoTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    @Test
    public void pickedProvinceAndSubjectAreStoredAndMainOpens() {
        // the subject list is cached by the launch screen, as on a real first run
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The wait ends once the cached list can be read back as a non-null SubjectBean array.
        ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance()
                .getList("subject_list_key", SubjectBean[].class) != null);

        StudentsInfoActivity info = Robolectric.buildActivity(StudentsInfoActivity.class).setup().get();
        info.findViewById(R.id.select_city_layout).performClick();
        // The screen started CityActivity for a result, so its intent is taken from the for-result
        // queue.
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), asked.intent.getComponent().getClassName());

        CityActivity city = Robolectric.buildActivity(CityActivity.class, asked.intent).setup().get();
        ListView list = (ListView) city.findViewById(R.id.listview);
        // More than 30 items means the full province list has loaded, not just a partial one.
        ApiTestSupport.idleUntil(() -> list.getAdapter().getCount() > 30);
        assertTrue(SharedPreferencesUtil.getInstance().getString("province_data").contains("江苏"));
        int jiangsu = 0;
        // The scan finds 江苏's adapter index, which is also its click position because this plain
        // ListView is not wrapped.
        while (!"江苏".equals(list.getAdapter().getItem(jiangsu))) {
            jiangsu++;
        }
        list.performItemClick(null, jiangsu, jiangsu);
        // Choosing a province finishes the city screen.
        assertTrue(city.isFinishing());
        // Robolectric does not pass results between activities by itself, so the city screen's
        // result code and intent are delivered to the info screen with the original request
        // intent.
        shadowOf(info).receiveResult(asked.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("江苏", ((TextView) info.findViewById(R.id.citytv)).getText().toString());

        TextView like = (TextView) info.findViewById(R.id.li_ke);
        TextView wenke = (TextView) info.findViewById(R.id.wen_ke);
        // Colours are compared as resolved ints.
        int blue = ContextCompat.getColor(info, R.color.lightblue);
        // 理科 is the subject selected when the screen opens.
        assertEquals(blue, like.getCurrentTextColor());
        wenke.performClick();
        assertEquals(blue, wenke.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(info, R.color.lightgray2), like.getCurrentTextColor());

        info.findViewById(R.id.confirmBtn).performClick();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        assertEquals("江苏", prefs.getString("province"));
        // The ids are stored beside the names: 江苏 with 10 and 文科 with 2.
        assertEquals("10", prefs.getString("provinceId"));
        assertEquals("文科", prefs.getString("subject_key"));
        assertEquals("2", prefs.getString("subjectId_key"));
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void confirmWithoutProvinceToastsAndStays() {
        Activity info = Robolectric.buildActivity(StudentsInfoActivity.class).setup().get();
        info.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请选择高考省份", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        assertFalse(info.isFinishing());
        // With no choice made, the province key reads back as an empty string.
        assertEquals("", SharedPreferencesUtil.getInstance().getString("province"));
    }
}
