/*
 * Shows a web page chosen by the TYPE intent extra; for two of the types it keeps the bundled
 * asset page and shows a purchase bar with a price and a buy button. configViews binds the views,
 * maps the type to a page address, starts obtainProducts when a PRODUCT_TYPE extra is present, and
 * then loads the page. obtainProducts later fills the current price from the server's product
 * list. The buy button reads that price back from the screen and passes it to the payment screen,
 * or sends the user to log in first when no login token is stored. Links followed inside the page
 * stay in this WebView, and each page title is copied into the title bar.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.ProductsBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key whose value should match one of the type constants below; any other value
     * leaves the page address null.
     */
    public static final String TYPE = "TYPE";
    public static final String CONTACT_TYPE = "contact_type";
    public static final String HTML_MAJOR_TYPE = "html_major";
    public static final String HTML_RECOMMEND_TYPE = "html";//xiaokaozhuanyetuijian
    /**
     * Intent extra key naming the product whose price is shown; obtainProducts only reacts to the
     * values "A" and "B".
     */
    public static final String PRODUCT_TYPE = "product_type";
    public static final String RANK_TYPE = "rank";//大学排名
    public static final String MAJOR_TYPE = "major";
    public static final String GAOKAO_NEWS_TYPE = "gaokao_news";
    public static final String BATCHQUERY_TYPE = "batchquery";//批次线
    public static final String CHECK_POINT_TYPE = "check_point";//查选点
    public static final String YIFENYIDUAN_TYPE = "yifenyiduan";
    public static final String TEST_TYPE = "testprofessional";



    private TextView titleTv;
    private TextView mBackBtn;
    /**
     * Purchase bar, hidden by default and made visible only for HTML_MAJOR_TYPE and
     * HTML_RECOMMEND_TYPE.
     */
    private RelativeLayout viplayout;
    private TextView currentPrice;
    /**
     * Previous price, drawn struck through next to currentPrice.
     */
    private TextView prePrice;
    private Button mConfirmBtn;
    public static final String TAG = WebActivity.class.getName();

    @Override
    public int getLayoutId() {
        return R.layout.web_layout;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        // The type extra has to be present, since every branch below calls equals on it.
        String type = getIntent().getStringExtra(TYPE);
        String productType = getIntent().getStringExtra(PRODUCT_TYPE);
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        viplayout = (RelativeLayout)findViewById(R.id.viplayout);
        currentPrice = (TextView) findViewById(R.id.currentprice);
        prePrice = (TextView)findViewById(R.id.price);
        mConfirmBtn = (Button) findViewById(R.id.confirmBtn);
        viplayout.setVisibility(View.GONE);
        // setFlags replaces every paint flag, so anti-aliasing is set again alongside the
        // strike-through.
        prePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间划线
        WebView mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        // A wide viewport with overview mode zooms the page out so its full width fits the screen,
        // and narrow columns reflow text to that width.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // This default page is kept only by the two purchase types, whose branches never reassign
        // url.
        String url = "file:///android_asset/MajorPayIntro.html";// 加载assets目录下的html
        if(type.equals(MAJOR_TYPE)){
            url = "http://university.example/h5/major.html";
        }else if(type.equals(BATCHQUERY_TYPE)){
            url = "http://university.example/h5/batchQuery.html";
        }else if(type.equals(TEST_TYPE)){
            url = "http://university.example/mbti";
        }else if(type.equals(RANK_TYPE)){
            url = "http://university.example/rank/rank.html";//大学排名
        }else if(type.equals(YIFENYIDUAN_TYPE)){
            url = "http://university.example/yfyd/yifenyiduan.html";
        }else if (type.equals(HTML_MAJOR_TYPE)){
            viplayout.setVisibility(View.VISIBLE);
            // When the stored "PRODUCT_A" flag is true, the button is grayed and gets no click
            // listener, so tapping it does nothing; otherwise taps reach onClick.
            boolean isOpen = SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false);
            if(isOpen){
                mConfirmBtn.setBackgroundResource(R.drawable.circle_oval_gray_bg);
            }else{
                mConfirmBtn.setOnClickListener(this);
            }

        }else if (type.equals(HTML_RECOMMEND_TYPE)){
            // Unlike HTML_MAJOR_TYPE, this type does not check the stored flag, so its button is
            // always active.
            mConfirmBtn.setOnClickListener(this);
            viplayout.setVisibility(View.VISIBLE);
        } else if(type.equals(CONTACT_TYPE)){
            url = "http://university.example/aboutus";// 联系我们
        } else if(type.equals(CHECK_POINT_TYPE)){
            url = "http://university.example/chafen/CheckPoint.html";//查询省控线
        } else if(type.equals(GAOKAO_NEWS_TYPE)){
            // The province saved in preferences is appended as the province query parameter of the
            // news address.
            String province = SharedPreferencesUtil.getInstance().getString("province", null);
            url = "http://university.example/api/xinwen?province="+province;
        } else {
            url = null;
        }
        // The price request runs asynchronously and does not hold up the page load below.
        if(!TextUtils.isEmpty(productType))
            obtainProducts(productType);
        mWebView.loadUrl(url);// 加载需要显示的网页
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.confirmBtn:
                String userToken = SharedPreferencesUtil.getInstance().getString("login_token");
                Intent i = new Intent();
                // Without a token, the same intent is pointed at LoginActivity and no product is
                // attached.
                if (TextUtils.isEmpty(userToken)) {
                    ToastUtils.showSingleToast("请先登录");
                    i.setClass(this, LoginActivity.class);
                } else {
                    ProductsBean productsBean = new ProductsBean();
                    // The price is whatever currentPrice shows at tap time: the layout's text
                    // until obtainProducts has filled in the server price. The sn sent is always
                    // "A", whatever PRODUCT_TYPE was.
                    productsBean.setPrice(currentPrice.getText().toString());
                    productsBean.setSn("A");
                    i.setClass(this, PayActivity.class);
                    i.putExtra("productsbean", productsBean);

                }
                startActivity(i);
                break;
        }
    }

    /**
     * Loads every link the page navigates to in this same WebView and returns true, telling the
     * WebView the request is handled so it does not hand it to another app.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

    /**
     * Copies the page title into titleTv each time the WebView reports one, reading
     * view.getTitle() rather than the title argument.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleTv.setText(view.getTitle());
        }
    }

    /**
     * Fetches the product list and shows the price of the product whose sn equals productType. A
     * network error shows a toast. A null response, a missing "data" array or malformed JSON
     * leaves the price unchanged; malformed JSON only prints the stack trace.
     */
    private void obtainProducts(final  String productType){
        OkHttpClientManager.getAsyn("http://university.example/api/products", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {

                if (response==null){
                    return ;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray==null){
                        return ;
                    }
                    LogUtils.d(TAG,"obtainProducts="+response.toString());
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds ProductsBean objects instead of untyped maps.
                    java.lang.reflect.Type type = new TypeToken<List<ProductsBean>>() {
                    }.getType();
                    List<ProductsBean> result = gson.fromJson(jsonArray.toString(), type);
                    LogUtils.d(TAG,"result="+result.size());
                    // Example: productType "B" and data [{sn "A", price "9"}, {sn "B", price
                    // "19"}] sets currentPrice to "19"; if several entries match, the last one
                    // wins.
                    for (int i=0;i<result.size();i++){
                        if(result.get(i).getSn().equals("A")){

                            if(productType.equals("A")) currentPrice.setText(result.get(i).getPrice());
                        }else if(result.get(i).getSn().equals("B")){
                            if(productType.equals("B")) currentPrice.setText(result.get(i).getPrice());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
