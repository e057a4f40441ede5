/*
 * Shows the schools that offer one major, named by the ZHUANYE_NAME_KEY string extra of the
 * launching Intent. configViews wires the back button and the list and then calls obtainZhuanye.
 * obtainZhuanye shows a loading dialog, sends an asynchronous GET with the major URL-encoded into
 * the query, and on reply parses the top-level "data" array into strings for ZhuanyeAdapter.
 * Tapping a row opens CollegeDetailsActivity with that row's string as the schoolId extra.
 * Pull-to-refresh is disabled, so the two refresh callbacks do nothing.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.adapter.ZhuanyeAdapter;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.ToastUtils;

/**
 * @description 开设院校
 *
 */
public class ProfessionalSchoolActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private static final String TAG = "ProfessionalSchoolActivity";
    private PullToRefreshListView mListView;
    private ZhuanyeAdapter mZhuanyeAdapter;
    /**
     * Starts as an empty list and is replaced by the parsed list on each successful response.
     */
    private List<String> mDatas = new ArrayList<>();
    private TextView mBackBtn;
    private TextView titleTv;
    private String selectZhuanye;
    /**
     * Loading dialog: obtainZhuanye creates it lazily, and either callback cancels it and sets it
     * back to null, so the next request builds a new one.
     */
    private ProgressDialog pd;


    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        titleTv = (TextView)findViewById(R.id.titletv);
        mBackBtn =(TextView)findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mListView = (PullToRefreshListView)findViewById(R.id.listview);
        // DISABLED turns off both pull gestures, which is why onPullDownToRefresh and
        // onPullUpToRefresh are left empty.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        mZhuanyeAdapter = new ZhuanyeAdapter(this);
        mListView.setAdapter(mZhuanyeAdapter);
        // Of the shown screens, only this one sets the SCHOOL_LIST type on ZhuanyeAdapter, and it
        // does so before any data has been loaded.
        mZhuanyeAdapter.setType("SCHOOL_LIST");
        titleTv.setText("开设院校");
        // A missing extra gives null here, and encodeParam then sends the text "null" through
        // String.valueOf.
        selectZhuanye = getIntent().getStringExtra("ZHUANYE_NAME_KEY");
        obtainZhuanye(selectZhuanye);
    }

    private void obtainZhuanye(String zhuanye){
        // Reuses a dialog that is still held from an earlier call instead of creating a second
        // one.
        if (pd == null) {
            pd = ProgressDialogView.progressLoading(this);
        }
        // The major is percent-encoded as UTF-8 so spaces and non-ASCII characters survive in the
        // query, for example "a b" becomes "a+b".
        final String url = "http://university.example/api/zydq/school?zy=" + encodeParam(zhuanye);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks close the dialog first and clear pd, and the isShowing check
                // skips a dialog that is already closed.
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                    pd = null;
                }
                // Ends any refresh indicator and reports the failure with a single toast.
                mListView.onRefreshComplete();
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                    pd = null;
                }
                if (response == null) {
                    mListView.onRefreshComplete();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optJSONArray gives null when "data" is missing or is not an array, and then
                    // the list is left as it was.
                    JSONArray arrData = jsonObject.optJSONArray("data");
                    if (arrData == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<String> at
                    // runtime, so Gson can build a string list despite type erasure.
                    mDatas = gson.fromJson(arrData.toString(), new TypeToken<List<String>>(){}.getType());
                    mZhuanyeAdapter.addDatas(mDatas);
                    mZhuanyeAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back)
            finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of adapter indexes, so position 0 is treated as a non-data
        // row and ignored, and position 3 reads adapter item 2.
        if (position <= 0) {
            return ;
        }
        String name = (String) mZhuanyeAdapter.getItem(position - 1);

        Intent schoolIntent =new Intent(ProfessionalSchoolActivity.this,CollegeDetailsActivity.class);
        // The school name string itself goes out as the schoolId extra.
        schoolIntent.putExtra("schoolId",name);
        startActivity(schoolIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_layout;
    }

    /**
     * The Java platform always supports UTF-8, so this checked exception is not expected, and it
     * is rethrown unchecked instead of sending an unencoded value.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
