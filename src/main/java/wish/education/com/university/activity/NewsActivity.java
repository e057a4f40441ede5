/*
 * Lists exam news for one province and lets the user switch province with a picker. configViews
 * reads the saved "province" preference, shows it in the select label and requests news for it,
 * then fills cityList from the cached "province_data" JSON. Choosing a picker row sets
 * selectProvince and repeats the request, and each response replaces the adapter's contents.
 * Tapping a news row forwards its content text to NewsDetailsActivity.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.adapter.NewsAdapter;
import wish.education.com.university.bean.CityBean;
import wish.education.com.university.bean.NewsBean;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

public class NewsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
    private static final String TAG = NewsActivity.class.getSimpleName();

    private PullToRefreshListView mListView;
    private TextView mBackBtn;
    private TextView titleTv;
    private NewsAdapter mNewsAdapter;
    private ProgressDialog pd;
    private TextView mSelectedlayout;

    /**
     * Holds the most recent parsed response; each successful request replaces it rather than
     * appending to it.
     */
    private List<NewsBean> mDatas =new ArrayList<>();
    private String selectProvince;
    /**
     * Passed to NewsAdapter in configViews and not changed anywhere else in this class.
     */
    private String type = "news";

    /**
     * Holds province names in the order of the cached "province_data" array. The picker's
     * first-column index selects directly into this list.
     */
    private List<String> cityList = new ArrayList<>();
    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        findViewById(R.id.selectlayout).setVisibility(View.VISIBLE);
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mSelectedlayout = (TextView) findViewById(R.id.selectlayout);

        mBackBtn.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull gestures are off, so the list is filled only by obtainNews and the pull-to-refresh
        // callbacks below stay empty.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        mNewsAdapter = new NewsAdapter(this);
        mNewsAdapter.setType(type);

        mListView.setAdapter(mNewsAdapter);
        titleTv.setText("高考资讯");
        mSelectedlayout.setOnClickListener(this);

        selectProvince = SharedPreferencesUtil.getInstance().getString("province");
        mSelectedlayout.setText(selectProvince);
        obtainNews(selectProvince);
        setCityList();
    }

    /**
     * Creates the loading dialog only if none is held, so repeated calls while a request is in
     * flight reuse one dialog. Both callbacks cancel it and clear pd, which lets the next call
     * create a fresh one.
     */
    private void obtainNews(String province) {
        if(pd == null){
            pd = ProgressDialogView.progressLoading(this);
        }

        // The province name is appended to the query string as given.
        String url = "http://university.example/api/xinwen?province="+province;
        OkHttpClientManager.getInstance().getAsyn(url,new OkHttpClientManager.ResultCallback(){
            @Override
            public void onError(Request request, Exception e) {
                if(pd != null && pd.isShowing()){
                    pd.cancel();
                    pd = null;
                }
                // Ends any refresh indicator so the list doesn't stay in a loading state after a
                // failed request.
                mListView.onRefreshComplete();
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if(pd != null && pd.isShowing()){
                    pd.cancel();
                    pd = null;
                }
                if(response == null){
                    mListView.onRefreshComplete();
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray data = jsonObject.optJSONArray("data");
                    if(data == null){
                        return;
                    }
                    Gson gson = new Gson();
                    // Gson maps each element of "data" to a NewsBean. The adapter is cleared
                    // first, so switching province replaces the old news instead of adding to it.
                    mDatas = gson.fromJson(data.toString(),new TypeToken<List<NewsBean>>(){}.getType());
                    mNewsAdapter.clearDatas();
                    mNewsAdapter.addDatas(mDatas);
                    mNewsAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setCityList(){
        String province_data = SharedPreferencesUtil.getInstance().getString("province_data");
        if(!TextUtils.isEmpty(province_data)){
            parseData(province_data);
        }
    }

    /**
     * Expects an object with a "data" array of city entries, and appends each entry's name to
     * cityList. An empty or null result leaves cityList unchanged.
     */
    private void parseData(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");

            Gson gson = new Gson();
            List<CityBean> cityBeanList = gson.fromJson(data.toString(),new TypeToken<List<CityBean>>(){}.getType());
            if(cityBeanList == null || cityBeanList.size() == 0){
                return;
            }


            for(CityBean cityBean:cityBeanList){
                cityList.add(cityBean.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.selectlayout:
                // With no cached provinces there is nothing to pick, so the click is ignored.
                if(cityList == null || cityList.size() == 0){
                    return;
                }
                OptionsPickerView pvOption = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        selectProvince = cityList.get(options1);
                        mSelectedlayout.setText(selectProvince);
                        obtainNews(selectProvince);
                    }
                }).build();
                // Only the first column is filled, so options2 and options3 in the listener carry
                // no meaning here.
                pvOption.setPicker(cityList, null, null);
                pvOption.show();

                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Treats position 0 as a non-data row and maps position n to adapter item n-1. Tapping
        // position 3, for example, opens item 2.
        if(position<= 0){
            return;
        }
        NewsBean newsBean = (NewsBean) mNewsAdapter.getItem(position-1);
        String content = newsBean.getContent();
        Intent intent = new Intent(this,NewsDetailsActivity.class);
        intent.putExtra(NewsDetailsActivity.CONTENT,content);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_layout;
    }
}
