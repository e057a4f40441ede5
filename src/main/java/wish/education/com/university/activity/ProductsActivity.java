/*
 * Lists purchasable products and sends a pay tap either to login or to payment. initDatas calls
 * obtainProducts, which sends the stored login_token with the request. It parses the data array
 * into ProductsBean objects, sorts them by sn and hands them to the ProductsAdapter. The activity
 * registers itself with ObservableManager under TAG in onCreate and removes itself under the same
 * key in onDestroy, so the two calls must stay paired. The function callback it exposes returns
 * null. Pay taps coming from the adapter check the same token before PayActivity opens.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.adapter.ProductsAdapter;
import wish.education.com.university.bean.ProductsBean;
import wish.education.com.university.listener.Function;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

public class ProductsActivity extends BaseActivity implements View.OnClickListener, ProductsAdapter.OnPayButtonClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, Function<Void, Object> {

    public static final String TAG = "ProductsActivity";

    private TextView titleTv;
    private TextView mBackBtn;
    private PullToRefreshListView mListView;
    private ProductsAdapter mProductsAdapter;
    private ProgressDialog pd;
    /**
     * Reassigned from each response; it holds the sorted list that is handed to the adapter.
     */
    private ArrayList<ProductsBean> datas = new ArrayList<>();

    private View headerView;

    @Override
    public void initDatas() {

        // The only call that loads products; the refresh handlers below do not call it.
        obtainProducts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with TAG as key and this instance as observer; onDestroy must remove the same
        // pair.
        ObservableManager.newInstance().registerObserver(TAG, this);

    }

    @Override
    public void configViews() {
        // taglayout is part of the shared college_layout and is hidden on this screen.
        findViewById(R.id.taglayout).setVisibility(View.GONE);
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // With Mode.DISABLED, gestures start no refresh; the onRefreshComplete calls in the
        // callbacks only reset the list's refresh state.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(this);
        // The header is added before setAdapter, which older ListView versions require; it also
        // takes position 0 in the list.
        inflaterHeaderView(mListView);

        mProductsAdapter = new ProductsAdapter(this);
        mListView.setAdapter(mProductsAdapter);

        mProductsAdapter.setmOnPayButtonClickListener(this);

    }

    /**
     * Wraps an empty RelativeLayout as wide as the list, with product_bg as its background, and
     * adds it as a purely visual list header.
     */
    private void inflaterHeaderView(PullToRefreshListView listView) {
        RelativeLayout headerLayout = new RelativeLayout(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(layoutParams);
        listView.getRefreshableView().addHeaderView(headerLayout);

        headerLayout.setBackgroundResource(R.drawable.product_bg);
    }


    /**
     * Reuses pd if a dialog is already set; the callbacks set pd to null after cancelling, so the
     * next call builds a fresh dialog.
     */
    private void obtainProducts() {
        if (pd == null) {
            pd = ProgressDialogView.progressLoading(this);
        }


        // Passed unchanged to getAsynWithHeader; the log line records only whether a token exists,
        // never its value.
        String token = SharedPreferencesUtil.getInstance().getString("login_token");

        LogUtils.d("obtainProducts hasToken=" + !TextUtils.isEmpty(token));

        OkHttpClientManager okHttpClientManager = OkHttpClientManager.getInstance();
        String url = "https://edu-api.example/api/products";
        okHttpClientManager.getAsynWithHeader(url, token, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

                // The isShowing check skips a dialog that has already closed; setting pd to null
                // lets the next load create a new one.
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                    pd = null;
                }
                mListView.onRefreshComplete();
                ToastUtils.showSingleToast(R.string.network_error);

            }

            @Override
            public void onResponse(Object response) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                    pd = null;
                }
                // A null response only ends the list's refresh state and leaves the adapter
                // untouched.
                if (response == null) {
                    mListView.onRefreshComplete();
                    return;
                }

                try {
                    JSONObject nodeObject = new JSONObject(response.toString());
                    JSONArray array = nodeObject.optJSONArray("data");

                    if (array == null) {
                        return;
                    }

                    LogUtils.d(TAG, "result=" + response.toString());
                    Gson gson = new Gson();
                    datas = gson.fromJson(array.toString(), new TypeToken<List<ProductsBean>>() {
                    }.getType());
                    LogUtils.d(TAG, "result=" + datas.size());
                    // Sorts ascending by each bean's sn through its compareTo, so the display
                    // order follows sn and not the order the server sent.
                    Collections.sort(datas, new Comparator<ProductsBean>() {
                        @Override
                        public int compare(ProductsBean o1, ProductsBean o2) {
                            return o1.getSn().compareTo(o2.getSn());
                        }
                    });

                    mProductsAdapter.addDatas(datas);
                    mProductsAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == mBackBtn.getId()) {
            finish();
        }

    }

    @Override
    public void onPayButtonClick(ProductsBean productsBean) {

        LogUtils.d(TAG + ">>" + !TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token")));
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
            ToastUtils.showSingleToast("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("productsbean", productsBean);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same TAG and instance as onCreate, so the manager drops exactly this
        // registration.
        ObservableManager.newInstance().removeObserver(TAG, this);
    }


    @Override
    public Void function(Object... value) {
        return null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Shares college_layout with another screen, which is why configViews hides taglayout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.college_layout;
    }
}
