/*
 * Shows a college's past admission score lines for the student's saved province and subject. The
 * college arrives as the "college_majors" extra. configViews sets up a non-refreshable list backed
 * by TouDangAdapter and, when a college is present, issues one GET whose data array is parsed into
 * TouDangBean rows and appended to the adapter.
 */
package wish.education.com.university.activity;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.adapter.TouDangAdapter;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.bean.TouDangBean;
import wish.education.com.university.constant.Constant;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * @title 历年分数线（考生省份、科类）
 */
public class ScoreLinesActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private TouDangAdapter mAdapter;
    /**
     * Null when the extra is missing; configViews then skips the request and the list stays empty.
     */
    private CollegeBean cb;

    @Override
    public int getLayoutId() {
        return R.layout.toudang_layout;
    }

    @Override
    public void initDatas() {
        cb = (CollegeBean) getIntent().getSerializableExtra("college_majors");
    }

    @Override
    public void configViews() {
        TextView titleTv = (TextView) findViewById(R.id.titletv);
        titleTv.setText("历年分数线");
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-to-refresh is turned off, so the list shows only the single load started from
        // configViews.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new TouDangAdapter(this);
        listView.setAdapter(mAdapter);
        // 没有学校信息时不请求
        if (cb == null) return;
        obtainScoreLines();
    }

    private void obtainScoreLines() {
        // The query is built from the school name in the extra plus the province and subject
        // strings saved in preferences, each appended as stored.
        String url = Constant.SCORE_URL + "?school=" + cb.getSchool_name()
                + "&province=" + SharedPreferencesUtil.getInstance().getString(Constant.PROVINCE_KEY)
                + "&subject=" + SharedPreferencesUtil.getInstance().getString(Constant.SUBJECT_KEY);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) return;
                try {
                    JSONArray arr = new JSONObject(response.toString()).optJSONArray("data");
                    // A reply without a data array leaves the list empty and shows no message.
                    if (arr == null) return;
                    ArrayList<TouDangBean> datas = new Gson().fromJson(arr.toString(),
                            new TypeToken<ArrayList<TouDangBean>>() {
                            }.getType());
                    // An empty array still reaches the adapter; the toast tells the user why the
                    // list is blank.
                    if (datas.size() == 0) {
                        ToastUtils.showSingleToast("暂无数据");
                    }
                    // This appends to whatever the adapter already holds. Because each screen
                    // performs only one load, the list ends up holding just this response.
                    mAdapter.addDatas(datas);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackBtn.getId()) {
            finish();
        }
    }
}
