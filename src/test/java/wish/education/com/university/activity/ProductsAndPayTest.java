/*
 * Checks the products list and the pay screen against the stub server's two products. An unpaid
 * product gets an orange pay button that opens PayActivity with its ProductsBean; a paid one gets
 * a gray button that starts nothing; a logged-out tap toasts and opens LoginActivity. By default
 * the server answers a payment as unpaid. The last test adds a handler for /api/pay/alipay that
 * marks A paid and answers status 1, then checks that the pay screen finishes, the open school
 * list hides its VIP layout and reloads, and A's product page shows a gray buy button.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import apistub.ApiServer;
import apistub.Payments;
import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.bean.ProductsBean;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17, Products and pay: products A (98) and B (298) of the server; billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ProductsAndPayTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    @After
    public void tearDown() {
        RecommendationTest.destroyOpened();
    }

    /** ProductsActivity once the server's products are listed. */
    private static ProductsActivity products() {
        ProductsActivity screen = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // Waits until the list holds more than its header and footer views, that is, at least one
        // product row.
        ApiTestSupport.idleUntil(() -> rows(screen).getCount() > rows(screen).getHeaderViewsCount() + rows(screen).getFooterViewsCount());
        return screen;
    }

    private static ListView rows(ProductsActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
    }

    private static View row(ProductsActivity screen, int i) {
        ListView list = rows(screen);
        // i counts data rows only; adding the header count gives the adapter position, so row 0 is
        // the first product.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static int payButtonBg(View row) {
        // Resource id of the pay button's background, which tells the orange unpaid button from
        // the gray paid one.
        return shadowOf(row.findViewById(R.id.payBtn).getBackground()).getCreatedFromResId();
    }

    /** Taps the pay button of product A and starts what it opens. */
    private static PayActivity payForA() {
        ProductsActivity screen = products();
        row(screen, 0).findViewById(R.id.payBtn).performClick();
        // Builds PayActivity from the intent the tap started, so the product bean reaches it as it
        // would on a real start.
        return Robolectric.buildActivity(PayActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsProductsBySnWithPayButtonsOnUnpaidOnes() {
        ApiTestSupport.login("13900008010");
        // B is paid and A is not, so A must keep the orange button and B must turn gray.
        Payments.markPaid(ApiTestSupport.server(), "13900008010", "B");
        ProductsActivity screen = products();
        // Two product rows besides headers and footers: row 0 is A at 98, row 1 is B at 298.
        assertEquals(2, rows(screen).getCount() - rows(screen).getHeaderViewsCount() - rows(screen).getFooterViewsCount());
        View a = row(screen, 0), b = row(screen, 1);
        assertEquals("志愿填报VIP", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertEquals("98元", ((TextView) a.findViewById(R.id.price)).getText().toString());
        assertEquals(R.drawable.circle_oval_orange_bg, payButtonBg(a));
        assertEquals("298元", ((TextView) b.findViewById(R.id.price)).getText().toString());
        assertEquals(R.drawable.circle_oval_gray_bg, payButtonBg(b));

        // The paid product's button starts nothing; clicking it first also shows that the intent
        // that follows comes from A.
        b.findViewById(R.id.payBtn).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        a.findViewById(R.id.payBtn).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("A", ((ProductsBean) pay.getSerializableExtra("productsbean")).getSn());
    }

    @Test
    public void payWhenLoggedOutToastsAndOpensLogin() {
        // Not logged in here, so the tap toasts and opens login instead of the pay screen.
        ProductsActivity screen = products();
        row(screen, 0).findViewById(R.id.payBtn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payIsAnsweredUnpaidAndGrantsNothing() {
        ApiTestSupport.login("13900008011");
        PayActivity pay = payForA();
        assertEquals("志愿填报VIP", ((TextView) pay.findViewById(R.id.name)).getText().toString());
        pay.findViewById(R.id.alipayBtn).performClick();
        // With no alipay handler added, the stub answers unpaid, so the screen toasts and stays
        // open.
        ApiTestSupport.idleUntil(() -> "支付宝支付未完成，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // A fresh products list still shows A unpaid, so the failed payment granted nothing.
        assertEquals(R.drawable.circle_oval_orange_bg, payButtonBg(row(products(), 0)));
    }

    @Test
    public void paidByTestCodeTellsRecommendationAndMain() {
        String phone = "13900008012";
        ApiServer server = ApiTestSupport.server();
        // Opens the recommendation screen through RecommendationTest.open for this phone with 640,
        // taps its chongjilayout entry and starts the school list from that intent, keeping it
        // open to see its response to the payment.
        RecommendSchoolActivity schools = RecommendationTest.start(RecommendSchoolActivity.class,
                nextStarted(RecommendationTest.open(phone, "640")));
        // MainActivity is started with no intent so it is also open when the payment lands.
        MainActivity main = RecommendationTest.start(MainActivity.class, null);
        // stands for the billing service answering paid: the order is paid and the privilege granted
        server.http.createContext("/api/pay/alipay", exchange -> {
            // A is marked paid inside the handler, so the grant happens only once the pay request
            // arrives; the fixed body is then sent with its exact byte length before the exchange
            // is closed.
            Payments.markPaid(server, phone, "A");
            byte[] paid = "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, paid.length);
            exchange.getResponseBody().write(paid);
            exchange.close();
        });
        // try/finally so the added context is removed even when an assertion fails.
        try {
            PayActivity pay = payForA();
            pay.findViewById(R.id.alipayBtn).performClick();
            // Waits for the PRODUCT_A flag that follows the paid answer; the checks below rely on
            // it.
            ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false));
            assertTrue(pay.isFinishing());
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            // The school list, already open, must have hidden its VIP layout once the payment went
            // through.
            assertEquals(View.GONE, schools.findViewById(R.id.viplayout).getVisibility());
            ListView list = ((PullToRefreshListView) schools.findViewById(R.id.listview)).getRefreshableView();
            // The list reloads after the payment; the wait ends once it holds five data rows.
            ApiTestSupport.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5); // all 冲刺
            View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals(R.drawable.chong_icon, shadowOf(((ImageView) first.findViewById(R.id.typeimg)).getDrawable()).getCreatedFromResId());

            // Product page for A opened after the payment; its buy button must be gray, and
            // performClick returning false means no click listener is attached to it.
            Intent productPage = new Intent(main, WebActivity.class).putExtra("TYPE", "html_major").putExtra("product_type", "A");
            WebActivity page = Robolectric.buildActivity(WebActivity.class, productPage).setup().get();
            View buy = page.findViewById(R.id.confirmBtn);
            assertEquals(R.drawable.circle_oval_gray_bg, shadowOf(buy.getBackground()).getCreatedFromResId());
            assertFalse(buy.performClick());
        } finally {
            server.http.removeContext("/api/pay/alipay"); // the "/" context answers unpaid again
        }
    }

    /**
     * Taps the chongjilayout entry on the recommendation screen and returns the intent it started.
     */
    private static Intent nextStarted(IntelligentRecommendationActivity screen) {
        screen.findViewById(R.id.chongjilayout).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
