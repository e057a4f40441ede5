/*
 * Checks the province news list. CityActivity is run first, only so that it caches province_data.
 * Then 北京 is stored as the province and NewsActivity is built, and the test waits for three rows.
 * Another province is chosen in the dialog, and the test waits for the same adapter to refill.
 * Tapping a row opens a detail page, whose content is checked.
 */
package wish.education.com.university.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.bean.NewsBean;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14, Province news (NewsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProvinceNewsTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    private static String firstTitle(ListAdapter items) {
        return ((NewsBean) items.getItem(0)).getTitle();
    }

    @Test
    public void storedProvinceNewsAnotherProvinceFromThePickerAndARowsText() {
        Robolectric.buildActivity(CityActivity.class).setup();
        // The wait ends only once province_data holds a non-empty string.
        ApiTestSupport.idleUntil(() -> !TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("province_data")));
        SharedPreferencesUtil.getInstance().putString("province", "北京");

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        TextView province = news.findViewById(R.id.selectlayout);
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.listview)).getRefreshableView();
        // The list's adapter is a HeaderViewListAdapter; its wrapped adapter indexes data from 0,
        // so getItem(0) is the first news item.
        ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ApiTestSupport.idleUntil(() -> items.getCount() == 3);
        assertEquals("北京", province.getText().toString());
        assertEquals("北京市2017年高考报名工作开始", firstTitle(items));

        province.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog item is found by its text, so the test doesn't depend on where 河南 sits in the
        // province order.
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf("河南"));
        // items is the same adapter object, refreshed in place, so the wait watches its first
        // title change.
        ApiTestSupport.idleUntil(() -> firstTitle(items).startsWith("河南"));
        assertEquals("河南", province.getText().toString());

        // The click passes a null view and list position 2, which counts the list's header views;
        // the intent it starts is handed to NewsDetailsActivity.
        list.performItemClick(null, 2, 2);
        Intent details = shadowOf(news).getNextStartedActivity();
        NewsDetailsActivity page = Robolectric.buildActivity(NewsDetailsActivity.class, details).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.content)).getText().toString().startsWith("河南考生须登录省招生办网站填报志愿"));
    }
}
