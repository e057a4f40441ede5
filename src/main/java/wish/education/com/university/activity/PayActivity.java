/*
 * Pays for a product that arrives as the serializable extra "productsbean", using two chained
 * requests. A button click calls createOrder with the Alipay or WeChat parameter URL. createOrder
 * posts the product sn to ORDERS_URL with the login token, and a status "1" reply with data hands
 * the returned order id to pay, which posts it to the chosen URL. Only a successful pay reply
 * notifies RecommendSchoolActivity and MainActivity, shows a toast and closes the screen. Every
 * failure shows the server message and keeps the screen open.
 */
package wish.education.com.university.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.JsonParamsBean;
import wish.education.com.university.bean.ProductsBean;
import wish.education.com.university.constant.Constant;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * @title 支付：先下单（ORDERS_URL），再向支付接口要支付结果；未支付时只提示服务端消息
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private Button mAlipayBtn;
    private Button mWechatBtn;
    /**
     * Read from the intent in initDatas, which BaseActivity runs before configViews. It is null
     * when the extra is absent; the labels then stay empty and payment clicks do nothing.
     */
    private ProductsBean productsBean;

    @Override
    public int getLayoutId() {
        return R.layout.pay_layout;
    }

    @Override
    public void initDatas() {
        productsBean = (ProductsBean) getIntent().getSerializableExtra("productsbean");
    }

    @Override
    public void configViews() {
        TextView titleTv = (TextView) findViewById(R.id.titletv);
        titleTv.setText("支付");
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        TextView nameTv = (TextView) findViewById(R.id.name);
        TextView priceTv = (TextView) findViewById(R.id.price);
        mAlipayBtn = (Button) findViewById(R.id.alipayBtn);
        mWechatBtn = (Button) findViewById(R.id.wechatBtn);
        mBackBtn.setOnClickListener(this);
        mAlipayBtn.setOnClickListener(this);
        mWechatBtn.setOnClickListener(this);
        if (productsBean != null) {
            nameTv.setText(productsBean.getName());
            priceTv.setText(productsBean.getPrice());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.alipayBtn:
                // Both buttons share the order step and differ only in the URL that pay posts to
                // afterwards.
                createOrder(Constant.ALIPAY_PARAMS_URL);
                break;
            case R.id.wechatBtn:
                createOrder(Constant.WECHATPAY_PARAMS_URL);
                break;
        }
    }

    /**
     * 下单，成功后用订单id请求支付
     */
    private void createOrder(final String payUrl) {
        // Without a product there is nothing to order, so the click is ignored.
        if (productsBean == null) return;
        // Read once and declared final so the callback can reuse it, which means the order and the
        // payment send the same token.
        final String token = SharedPreferencesUtil.getInstance().getString(Constant.LOGIN_TOKEN);
        JsonParamsBean jpb = new JsonParamsBean();
        jpb.setSn(productsBean.getSn());
        OkHttpClientManager.getInstance();
        OkHttpClientManager.postAsynWithHeader(Constant.ORDERS_URL, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) return;
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    JSONObject data = obj.optJSONObject("data");
                    // Both status "1" and a data object are required. The order id is then read
                    // with optString, which gives an empty string if the id field is absent.
                    if (!"1".equals(obj.optString("status")) || data == null) {
                        ToastUtils.showSingleToast(obj.optString("message"));
                        return;
                    }
                    // Payment starts only inside the order callback, so the two requests always
                    // run in sequence.
                    pay(payUrl, token, data.optString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, token, jpb);
    }

    private void pay(String payUrl, String token, String orderId) {
        JsonParamsBean jpb = new JsonParamsBean();
        jpb.setId(orderId);
        OkHttpClientManager.postAsynWithHeader(payUrl, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) return;
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    if (!"1".equals(obj.optString("status"))) {
                        ToastUtils.showSingleToast(obj.optString("message"));
                        return;
                    }
                    // Observers are notified before finish() so the screens behind this one can
                    // refresh.
                    ObservableManager.newInstance().notify(RecommendSchoolActivity.TAG, true);
                    ObservableManager.newInstance().notify(MainActivity.TAG, true);
                    ToastUtils.showSingleToast("支付成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, token, jpb);
    }
}
