/*
 * Lists the majors a school offers, fetched once by school name from the CollegeBean in the
 * intent. Rows come from Gson-parsed MajorBean items in the response's data array. Tapping a row
 * opens MajorDetailsSubActivity with the chosen MajorBean as an extra. The list is a
 * PullToRefreshListView with pulling disabled, so it is loaded by initDatas only.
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.adapter.MajorsAdapter;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.bean.MajorBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.ToastUtils;

/**
 * desc: 学校的详细开设专业
 */
public class MajorsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = "MajorsActivity";

    @Override
    public int getLayoutId() {
        return R.layout.college_layout;
    }

    private CollegeBean collegeBean;
    private TextView titleTv;
    private TextView mBackBtn;
    private PullToRefreshListView mListView;
    private MajorsAdapter mMajorsAdapter;
    private ProgressDialog pd;
    /**
     * Intent extra key under which onItemClick passes the tapped MajorBean to the details screen.
     */
    public static final String MAJOR_BEAN_KEY = "major_details";

    /**
     * Never changed here, so every response goes through the page == 1 branch and replaces the
     * list.
     */
    private int page = 1;
    private ArrayList<MajorBean> datas = new ArrayList<>();

    @Override
    public void initDatas() {
        collegeBean = (CollegeBean) getIntent().getSerializableExtra("college_majors");
        if (collegeBean == null) {
            return;
        }
        // Without the college_majors extra no request is made and the list stays empty.
        obtainMajor(collegeBean);
    }

    @Override
    public void configViews() {
        // The shared college_layout includes a filter bar that this screen hides.
        findViewById(R.id.taglayout).setVisibility(View.GONE);
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // With pulling disabled the two refresh callbacks below are not triggered by gestures,
        // which is why they can stay empty.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mMajorsAdapter = new MajorsAdapter(this);
        mListView.setAdapter(mMajorsAdapter);
        titleTv.setText("开设专业");
    }

    private void obtainMajor(CollegeBean collegeBean) {
        if (pd == null) {
            pd = ProgressDialogView.progressLoading(this);
        }
        // Only the school name is sent, appended to the query string as given.
        String url = "http://school-api.example/api/schools/majors?school=" + collegeBean.getSchool_name();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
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
                if (response == null) {
                    mListView.onRefreshComplete();
                    return;
                }
                try {
                    // The adapter is cleared before parsing, so a response without a data array
                    // leaves an empty list rather than the old rows.
                    if (page == 1) {
                        mMajorsAdapter.clearDatas();
                    }
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray == null) {//数据格式出错
                        return;
                    }
                    LogUtils.d(TAG, "result=" + response.toString());
                    Gson gson = new Gson();
                    datas = gson.fromJson(jsonArray.toString(), new TypeToken<List<MajorBean>>() {
                    }.getType());
                    LogUtils.d(TAG, "result=" + datas.size());
                    // The parsed list is appended to the just-cleared adapter, so the displayed
                    // rows equal this response's data.
                    mMajorsAdapter.addDatas(datas);
                    mMajorsAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showSingleToast(R.string.network_error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackBtn.getId()) {
            finish();
            return;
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
        // List positions are shifted by one relative to the adapter: position 0 is ignored and
        // position n opens adapter item n - 1.
        if (position < 1) {
            return;
        }
        MajorBean majorBean = (MajorBean) mMajorsAdapter.getItem(position - 1);
        Intent intent = new Intent(this,MajorDetailsSubActivity.class);
        intent.putExtra(MAJOR_BEAN_KEY,majorBean);
        startActivity(intent);
    }
}
