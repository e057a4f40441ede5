/*
 * Shows one news article in a WebView. configViews reads the article "id" extra, configures the
 * WebView and calls getDataFromWeb, which fetches the article JSON by id, maps its "data" object
 * into the bean field with Gson and sends message 1. The handler then reads that field, enlarges
 * paragraph text and loads the HTML. The bean must be assigned before the message is sent, because
 * the handler reads only the field and gets nothing passed in the message.
 */
package wish.education.com.university.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.HotNewsWebBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ToastUtils;

public class HotNewsWebActivity extends BaseActivity {
    public static final String TAG = "HotNewsWebActivity";
    private TextView titleTv, mBackBtn;
    private WebView mWebView;
    private String url;
    private String id;
    private HotNewsWebBean bean;
    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the activity; message 1 is its only case.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://更新View
                    // Only the exact tag "<p>" is matched, so "<p>Hi</p>" becomes "<p
                    // style=\"font-size:30pt;\">Hi</p>", while a tag with attributes such as "<p
                    // class=x>" keeps its default size.
                    String data = bean.getContent().replaceAll("<p>", "<p style=\"font-size:30pt;\">");
                    // The HTML is loaded as inline data with UTF-8 encoding rather than fetched
                    // from a URL.
                    mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_news_web;
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        id = getIntent().getStringExtra("id");
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);

        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列显示网页
        // Together with the next line this enables pinch zoom while hiding the on-screen zoom
        // buttons.
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Content is loaded without using the WebView cache; database storage is pointed at the
        // app's cache directory.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDatabaseEnabled(true);
        String dir = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(dir);
        initListener();
        getDataFromWeb();
    }

    private void getDataFromWeb() {
        // The article id from the intent is appended as the last path segment of the request URL.
        String url = "http://edu.example/api/news/" + id;
        LogUtils.d("college url>>" + url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null){
                    return;
                }
                try {
                    JSONObject js1 = new JSONObject(response.toString());
                    // getJSONObject throws when "data" is missing or not an object, which lands in
                    // the catch below and shows the network error toast.
                    JSONObject obj = js1.getJSONObject("data");
                    if (obj == null){
                        return;
                    }
                    LogUtils.e("result=" + response.toString());
                    Gson gson = new Gson();
                    bean = gson.fromJson(obj.toString(), new TypeToken<HotNewsWebBean>(){}.getType());
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showSingleToast(R.string.network_error);
                }
            }
        });
    }

    private void initListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
