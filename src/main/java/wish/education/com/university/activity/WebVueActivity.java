/*
 * Hosts a bundled single-page web app from the assets folder at its majormenu route. Once the page
 * finishes loading, it calls the page's VueCheckListInit function with a fixed major name.
 * initDatas runs the steps in order: find the views, apply the WebView settings, then attach the
 * progress client and the JavaScript bridge and load the address. The later steps use the webView
 * found by the first. The bridge is exposed to page scripts as the object "Android".
 */
package wish.education.com.university.activity;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import wish.education.com.university.R;

public class WebVueActivity extends BaseActivity {


    private ProgressBar progressBar;
    private WebView webView;
    private TextView map_company_info_send;
    private String url; // 地址
    private String majorname; // 跳转页面，专业名称

    @Override
    public int getLayoutId() {
        return R.layout.activity_vue_web;
    }

    @Override
    public void initDatas() {
        initView();
        // The route after '#' is read by the web app in the page, not by the file system.
        url = "file:///android_asset/web/index.html#/majormenu" ;
        majorname = "经济学";
        setDefault();
        initWebView();
    }

    @Override
    public void configViews() {

    }

    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.map_company_info_progress);
        map_company_info_send = (TextView) findViewById(R.id.map_company_info_send);
        webView = (WebView) findViewById(R.id.map_company_info_web);
    }


    /**
     * Built-in zoom with display zoom controls off gives pinch zoom without on-screen buttons, and
     * file access lets the asset page load its own files.
     */
    private void setDefault() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Pages are never served from the HTTP cache, while DOM storage and database storage stay
        // available to the page's scripts.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        String dir = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setDatabasePath(dir);
    }


    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the bar and runs the init script; the name is wrapped in
                // single quotes so it arrives as a JavaScript string argument.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.loadUrl("javascript:VueCheckListInit('"+majorname+"')");
                } else {
                    progressBar.setProgress(newProgress);
                    // If a later load starts after the bar was hidden, the bar is shown again.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });


        // Registered before loadUrl so the object is already present when the page's scripts run.
        webView.addJavascriptInterface(new WebInterface(), "Android");
        webView.loadUrl(url);
    }


    class WebInterface {

        public WebInterface() {

        }

        /**
         * Only methods annotated with JavascriptInterface can be called from page scripts.
         */
        @JavascriptInterface
        public void click(boolean val) {

        }
    }
}
