/*
 * Checks the web screens. web() builds WebActivity with the TYPE and product_type extras, loaded()
 * reads the URL the WebView shadow last recorded, and asset() reads a packaged asset as UTF-8. The
 * tests cover the URL for each plain type with the VIP bar hidden, and the product page's price,
 * login gate and pay intent. They also cover WebVueActivity's asset page and the script call it
 * makes when progress reaches 100.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.bean.ProductsBean;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16, Web pages: WebActivity per TYPE, its product page, and WebVueActivity's asset page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    private static WebActivity web(String type, String productType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("TYPE", type).putExtra("product_type", productType);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static String loaded(android.app.Activity activity, int webViewId) {
        // The shadow only records the URL; nothing is fetched.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static String asset(String name) throws Exception {
        // try-with-resources closes the asset stream; readAllBytes needs Java 9 or later.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void eachPlainTypeLoadsItsPage() {
        SharedPreferencesUtil.getInstance().putString("province", "河南");
        // Each pair maps a TYPE to its expected URL; gaokao_news adds the stored province as a
        // query parameter.
        String[][] pages = {
                {"rank", "http://university.example/rank/rank.html"},
                {"batchquery", "http://university.example/h5/batchQuery.html"},
                {"check_point", "http://university.example/chafen/CheckPoint.html"},
                {"yifenyiduan", "http://university.example/yfyd/yifenyiduan.html"},
                {"testprofessional", "http://university.example/mbti"},
                {"major", "http://university.example/h5/major.html"},
                {"contact_type", "http://university.example/aboutus"},
                {"gaokao_news", "http://university.example/api/xinwen?province=河南"}};
        for (String[] page : pages) {
            WebActivity screen = web(page[0], null);
            // The type is the assertion message, so a failure names the page that went wrong.
            assertEquals(page[0], page[1], loaded(screen, R.id.webview));
            assertEquals(page[0], View.GONE, screen.findViewById(R.id.viplayout).getVisibility());
        }
    }

    @Test
    public void productPageShowsServerPriceAndBuysAfterLogin() throws Exception {
        WebActivity screen = web("html_major", "A");
        // A product type makes the screen load a local asset page instead of a remote URL.
        assertEquals("file:///android_asset/MajorPayIntro.html", loaded(screen, R.id.webview));
        assertTrue(asset("MajorPayIntro.html").contains("VIP"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viplayout).getVisibility());
        TextView price = (TextView) screen.findViewById(R.id.currentprice);
        // The price shown is the server's value, so the test waits for it.
        ApiTestSupport.idleUntil(() -> price.getText().toString().equals("98"));

        screen.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a login, buying shows a toast and starts LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ApiTestSupport.login("13900008020");
        // After ApiTestSupport.login, the same button starts PayActivity with a ProductsBean.
        screen.findViewById(R.id.confirmBtn).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        ProductsBean product = (ProductsBean) pay.getSerializableExtra("productsbean");
        // The bean's sn is the product type the page was opened with.
        assertEquals("A", product.getSn());
        assertEquals("98", product.getPrice());
    }

    @Test
    public void webVueLoadsItsAssetPageAndCallsVueCheckListInit() throws Exception {
        WebVueActivity screen = Robolectric.buildActivity(WebVueActivity.class).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.map_company_info_web);
        assertEquals("file:///android_asset/web/index.html#/majormenu", loaded(screen, R.id.map_company_info_web));
        assertTrue(asset("web/index.html").contains("function VueCheckListInit(name)"));

        ShadowWebView shadow = shadowOf(web);
        // Calling the chrome client with progress 100 stands in for a finished load.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        // The shadow records the javascript: URL the screen loads as its last URL.
        assertEquals("javascript:VueCheckListInit('经济学')", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, ((ProgressBar) screen.findViewById(R.id.map_company_info_progress)).getVisibility());
    }
}
