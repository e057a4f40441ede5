/*
 * Searches colleges by name for the saved province and subject and lists the matches. A search
 * click trims the input and rejects empty text; search then builds the query URL and issues a GET,
 * and each reply replaces the adapter's contents. Tapping a result opens CollegeDetailsActivity
 * for the chosen item.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.adapter.CollegeAdapter;
import wish.education.com.university.bean.CollegeScoreBean;
import wish.education.com.university.constant.Constant;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * @title 院校搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mBackBtn;
    private EditText mEdit;
    private Button mSearchBtn;
    private ListView mListView;
    private CollegeAdapter mCollegeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.search_layout;
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        TextView titleTv = (TextView) findViewById(R.id.titletv);
        titleTv.setText("院校搜索");
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mEdit = (EditText) findViewById(R.id.edit);
        mSearchBtn = (Button) findViewById(R.id.searchBtn);
        mListView = (ListView) findViewById(R.id.listview);
        mCollegeAdapter = new CollegeAdapter(this);
        mListView.setAdapter(mCollegeAdapter);
        mListView.setOnItemClickListener(this);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
    }

    /**
     * The name is URL-encoded as UTF-8, so a Chinese name such as 北京大学 is sent as percent-encoded
     * bytes. The province and subject from preferences are appended as stored.
     */
    private void search(String name) {
        String url;
        try {
            url = Constant.NEW_COLLEGES_URL + "?name=" + URLEncoder.encode(name, "UTF-8")
                    + "&province=" + SharedPreferencesUtil.getInstance().getString(Constant.PROVINCE_KEY)
                    + "&subject=" + SharedPreferencesUtil.getInstance().getString(Constant.SUBJECT_KEY);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch should not run. If it did, the
            // search would end without a request or a message.
            return;
        }
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    JSONArray data = obj.optJSONArray("data");
                    // A reply without a data array keeps the previous results on screen.
                    if (data == null) {
                        return;
                    }
                    ArrayList<CollegeScoreBean> datas = new Gson().fromJson(data.toString(),
                            new TypeToken<ArrayList<CollegeScoreBean>>() {
                            }.getType());
                    // The toast shows for an empty result, but the list is still cleared below, so
                    // earlier matches disappear.
                    if (datas.size() == 0) {
                        ToastUtils.showSingleToast("暂无数据");
                    }
                    // Clearing before adding makes each search show only its own results instead
                    // of accumulating them.
                    mCollegeAdapter.clearDatas();
                    mCollegeAdapter.addDatas(datas);
                    mCollegeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.searchBtn:
                String name = mEdit.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showSingleToast("请输入院校名称");
                    return;
                }
                search(name);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight to the adapter's items, which are the CollegeScoreBean objects
        // from the last search.
        CollegeScoreBean c = (CollegeScoreBean) mCollegeAdapter.getItem(position);
        Intent intent = new Intent(this, CollegeDetailsActivity.class);
        // The item's name, not a numeric value, goes into the "schoolId" extra, so
        // CollegeDetailsActivity receives the school name under that key.
        intent.putExtra("schoolId", c.getName());
        startActivity(intent);
    }
}
