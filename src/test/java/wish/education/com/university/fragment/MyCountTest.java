package wish.education.com.university.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apistub.Payments;
import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.activity.LoginActivity;
import wish.education.com.university.activity.MainActivity;
import wish.education.com.university.activity.MyOrderActivity;
import wish.education.com.university.activity.ProductsActivity;
import wish.education.com.university.activity.WebActivity;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 19, My account: MainActivity's fourth tab, with ExaminationFragment below its entries. */
@RunWith(RobolectricTestRunner.class)
public class MyCountTest {
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_count_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab = main.getSupportFragmentManager().findFragmentByTag("mMyCountFragment").getView();
    }

    private String opened(int id) {
        tab.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutHidesTheAccountEntriesAndOffersLogin() {
        openTab();
        assertEquals(View.GONE, tab.findViewById(R.id.phonetv).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.myordertv).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.logouttv).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(R.id.logintv));
    }

    @Test
    public void loggedInShowsThePhoneAndEntriesAndLogsOut() {
        ApiTestSupport.login("13900004003");
        Payments.markPaid(ApiTestSupport.server(), "13900004003", "A");
        openTab();
        ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false));
        assertEquals("13900004003", ((TextView) tab.findViewById(R.id.phonetv)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.logintv).getVisibility());
        assertEquals(MyOrderActivity.class.getName(), opened(R.id.myordertv));
        assertEquals(ProductsActivity.class.getName(), opened(R.id.vipservicetv));
        tab.findViewById(R.id.contacttv).performClick();
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(WebActivity.CONTACT_TYPE, contact.getStringExtra(WebActivity.TYPE));

        tab.findViewById(R.id.logouttv).performClick();
        assertEquals("", SharedPreferencesUtil.getInstance().getString("login_token"));
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", true));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.logintv).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.logouttv).getVisibility());
    }
}
