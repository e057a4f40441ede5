/*
 * Exercises MainActivity's bottom tabs and the privilege sync it runs on start. The tab test
 * clicks each of the four tabs from last to first and checks that only that tab's fragment is
 * visible, its icon is the pressed drawable and its label has the selected colour. It then
 * recreates the activity and expects all four tab fragments back with only the home fragment
 * visible. The other two tests log in a phone and wait for the PRODUCT_ flags and category tags
 * that the start stores in SharedPreferencesUtil.
 */
package wish.education.com.university.activity;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import apistub.ApiServer;
import apistub.Payments;
import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.fragment.CollegeFragment;
import wish.education.com.university.fragment.HotNewsFragment;
import wish.education.com.university.fragment.MainFragment;
import wish.education.com.university.fragment.MyCountFragment;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3, Main tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Stub server from setUp; used to mark product A paid.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.server();
    }

    /**
     * A stored boolean flag, read as false when the key is absent.
     */
    private static boolean flag(String key) {
        return SharedPreferencesUtil.getInstance().getBoolean(key, false);
    }

    @Test
    public void eachTabShowsItsFragmentIconAndColourAlsoAfterARecreate() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Parallel arrays indexed by tab: the layout to click, its icon, its label, its pressed
        // drawable and the fragment class it shows; index 0 is the home tab.
        int[] tabs = {R.id.tab_homepage_layout, R.id.tab_hot_news_layout, R.id.tab_discover_layout, R.id.tab_count_layout};
        int[] icons = {R.id.tab_homepage_img, R.id.tab_hot_news_img, R.id.tab_discover_img, R.id.tab_count_img};
        int[] texts = {R.id.tab_homepage_text, R.id.tab_hot_news_text, R.id.tab_discover_text, R.id.tab_count_text};
        int[] pressed = {R.drawable.home_tab_pressed, R.drawable.hot_news_bule, R.drawable.discover_tab_pressed, R.drawable.count_tab_pressed};
        Class<?>[] shown = {MainFragment.class, HotNewsFragment.class, CollegeFragment.class, MyCountFragment.class};
        // Runs from index 3 down to 0, so each click selects a different tab from the one before
        // and the loop ends on home.
        for (int tab = 3; tab >= 0; tab--) {
            main.findViewById(tabs[tab]).performClick();
            // Tab switches go through fragment transactions; running the pending ones first makes
            // isVisible reflect the click.
            main.getSupportFragmentManager().executePendingTransactions();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only the four tab fragment classes are checked and any other fragment the
                // manager holds is skipped; the class name is the assertion message.
                if (Arrays.asList(shown).contains(f.getClass())) {
                    assertEquals(f.getClass().getSimpleName(), shown[tab] == f.getClass(), f.isVisible());
                }
            }
            for (int i = 0; i < 4; i++) {
                // getCreatedFromResId gives the resource id the drawable was loaded from, so it
                // can be compared with the pressed drawable ids.
                int icon = shadowOf(((ImageView) main.findViewById(icons[i])).getDrawable()).getCreatedFromResId();
                int colour = ((TextView) main.findViewById(texts[i])).getCurrentTextColor();
                // The pressed icon and selected colour must be on exactly the clicked tab: for tab
                // 2, index 2 has discover_tab_pressed and 0xFF3F8EF7, and indexes 0, 1 and 3 have
                // 0xFF999999 and not their pressed icons.
                assertEquals(i == tab, icon == pressed[i]);
                assertEquals(i == tab ? 0xFF3F8EF7 : 0xFF999999, colour);
            }
        }

        main = screen.recreate().get(); // as on a rotation: the tab fragments come back and the home tab shows
        main.getSupportFragmentManager().executePendingTransactions();
        int tabFragments = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (Arrays.asList(shown).contains(f.getClass())) {
                tabFragments++;
                assertEquals(f.getClass().getSimpleName(), MainFragment.class == f.getClass(), f.isVisible());
            }
        }
        // Exactly four, so the restored fragments are not joined by a second set after the
        // recreate.
        assertEquals(4, tabFragments);
    }

    @Test
    public void startSyncsPrivilegesAndStoresCategoryTags() {
        String phone = "13900005001";
        // Logged in so the start has a token to check privileges with.
        ApiTestSupport.login(phone);
        Payments.markPaid(server, phone, "A");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both PRODUCT_A and the CATEGORYTAG_KEY list must be stored; the condition treats a null
        // getList result as tags not yet stored.
        ApiTestSupport.idleUntil(() -> flag("PRODUCT_A")
                && SharedPreferencesUtil.getInstance().getList("CATEGORYTAG_KEY", String[].class) != null);
        assertEquals("综合", SharedPreferencesUtil.getInstance().getList("CATEGORYTAG_KEY", String[].class).get(0));
    }

    @Test
    public void emptyPrivilegeListClearsAllThree() {
        String phone = "13900005002";
        ApiTestSupport.login(phone);
        // All three flags are set true beforehand, so the wait ends only if the start, finding
        // nothing paid for this phone, writes each one back to false.
        for (String p : new String[]{"PRODUCT_A", "PRODUCT_B", "PRODUCT_C"}) {
            SharedPreferencesUtil.getInstance().putBoolean(p, true);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        ApiTestSupport.idleUntil(() -> !flag("PRODUCT_A") && !flag("PRODUCT_B") && !flag("PRODUCT_C"));
    }
}
