package wish.education.com.university.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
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

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.activity.HotNewsWebActivity;
import wish.education.com.university.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13, Hot news (HotNewsFragment, the second tab of MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class HotNewsTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ItemHotNewsFragment shownPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemHotNewsFragment && f.getUserVisibleHint()) {
                return (ItemHotNewsFragment) f;
            }
        }
        return null;
    }

    private static ListAdapter items(ItemHotNewsFragment page) {
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.list_view)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void tabsPerCategoryPagesAndTheItemTappedAfterTheSecondPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_hot_news_layout).performClick();
        ApiTestSupport.idleUntil(() -> main.findViewById(R.id.tab_hot_news) != null
                && ((TabLayout) main.findViewById(R.id.tab_hot_news)).getTabCount() == 3);
        TabLayout tabs = main.findViewById(R.id.tab_hot_news);
        assertEquals("志愿填报", tabs.getTabAt(1).getText());

        ItemHotNewsFragment page = shownPage(main);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.list_view)).getRefreshableView();
        ListAdapter items = items(page);
        ApiTestSupport.idleUntil(() -> items.getCount() == 10);
        View first = items.getView(0, null, list);
        assertEquals("2017年全国高考报名人数公布", text(first, R.id.tv_item_hot_news_title));
        assertEquals("#高考", text(first, R.id.tv_item_hot_news_flag));
        assertTrue(text(first, R.id.tv_item_hot_news_date).matches("2017-0[56]-\\d\\d"));

        page.onPullUpToRefresh(null);
        ApiTestSupport.idleUntil(() -> items.getCount() == 13);
        list.performItemClick(null, 12, 12);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(HotNewsWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("112", web.getStringExtra("id"));

        page.onPullDownToRefresh(null);
        ApiTestSupport.idleUntil(() -> items.getCount() == 10);
        tabs.getTabAt(1).select();
        ApiTestSupport.idleUntil(() -> shownPage(main) != page && items(shownPage(main)).getCount() == 5);

        HotNewsWebActivity html = Robolectric.buildActivity(HotNewsWebActivity.class, web).setup().get();
        WebView view = html.findViewById(R.id.webview);
        ApiTestSupport.idleUntil(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("高考报名信息确认提醒"));
    }

    @Test
    public void aNewViewHasOnePagePerTabAndAPullAnsweredWithoutItemsEnds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_hot_news_layout).performClick();
        ApiTestSupport.idleUntil(() -> main.findViewById(R.id.tab_hot_news) != null
                && ((TabLayout) main.findViewById(R.id.tab_hot_news)).getTabCount() == 3);
        Fragment hotNews = main.getSupportFragmentManager().findFragmentByTag("mHotNewsFragment");
        main.getSupportFragmentManager().beginTransaction().detach(hotNews).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(hotNews).commitNow();
        ApiTestSupport.idleUntil(() -> ((TabLayout) main.findViewById(R.id.tab_hot_news)).getTabCount() == 3);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_hot_news)).getAdapter().getCount());

        ItemHotNewsFragment page = shownPage(main);
        ApiTestSupport.idleUntil(() -> items(page).getCount() == 10);
        ApiTestSupport.answerAll("{\"status\":\"0\",\"message\":\"没有更多了\"}");
        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.list_view);
        list.setRefreshing();
        page.onPullUpToRefresh(null);
        ApiTestSupport.idleUntil(() -> !list.isRefreshing());
    }
}
