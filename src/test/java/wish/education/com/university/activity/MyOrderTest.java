/*
 * Checks the validity dates MyOrderActivity shows for privilege A. With A paid for the logged-in
 * phone, the begin date shows today in yyyyMMdd form and the end date a later eight-digit date;
 * without it both fields keep their layout text ending in --.
 */
package wish.education.com.university.activity;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import apistub.Payments;
import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 18, My orders: the validity dates of privilege A. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    /**
     * Text of the TextView with the given id on the screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void privilegeAShowsItsValidityDates() {
        ApiTestSupport.login("13900004004");
        Payments.markPaid(ApiTestSupport.server(), "13900004004", "A");
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The begin field ends with -- until the answer has been filled in.
        ApiTestSupport.idleUntil(() -> !text(orders, R.id.begin_expirydate).endsWith("--"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals("生效日期：" + today, text(orders, R.id.begin_expirydate));
        assertTrue(text(orders, R.id.end_expirydate).matches("失效日期：\\d{8}"));
        // Both sides use the same eight-digit form after the same prefix, so string order equals
        // date order and the end date must fall after today.
        assertTrue(text(orders, R.id.end_expirydate).compareTo("失效日期：" + today) > 0);
    }

    @Test
    public void withoutPrivilegeTheLayoutTextStays() {
        ApiTestSupport.login("13900004005");
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // the screen logs the server's answer before reading it
        ApiTestSupport.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("checkPrivileges>>")));
        // Nothing was paid for this phone, so once the answer is logged both fields still hold
        // their -- text.
        assertEquals("生效日期：--", text(orders, R.id.begin_expirydate));
        assertEquals("失效日期：--", text(orders, R.id.end_expirydate));
    }
}
