/*
 * Lets the user pick a province from a server list and returns it to the caller as the activity
 * result. configViews sets up an empty ArrayAdapter and starts the download. The response replaces
 * cityBeanList and the adapter's names in the same order, so a list position maps directly to a
 * CityBean. Tapping a row sends back the name and the id as a string with RESULT_OK; the back
 * button finishes without setting a result.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.CityBean;
import wish.education.com.university.constant.Constant;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * @title 选择省份，结果以 province / provinceId 返回
 */
public class CityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mBackBtn;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Starts empty and is replaced wholesale by the parsed response. onItemClick indexes into it
     * by list position, so it must stay in step with the names in mAdapter.
     */
    private List<CityBean> cityBeanList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.city_layout;
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        TextView titleTv = (TextView) findViewById(R.id.titletv);
        titleTv.setText("选择省份");
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        obtainProvinces();
    }

    /**
     * 获取省份列表，整个返回串缓存为 province_data（NewsActivity、TouDangQueryActivity 解析）
     */
    private void obtainProvinces() {
        OkHttpClientManager.getAsyn(Constant.PROVINCE_URL, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                // A null body or a missing data array leaves the current list as it was.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    JSONArray data = obj.optJSONArray("data");
                    if (data == null) {
                        return;
                    }
                    // Cached only after the data array is confirmed present, so a response without
                    // data does not overwrite an earlier cached copy.
                    SharedPreferencesUtil.getInstance().putString("province_data", response.toString());
                    cityBeanList = new Gson().fromJson(data.toString(), new TypeToken<List<CityBean>>() {
                    }.getType());
                    // Clearing before adding keeps a repeated load from appending duplicate names.
                    mAdapter.clear();
                    for (CityBean cityBean : cityBeanList) {
                        mAdapter.add(cityBean.getName());
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityBean cityBean = cityBeanList.get(position);
        Intent intent = new Intent();
        intent.putExtra("province", cityBean.getName());
        // The id is sent as a string, so an id of 11 becomes "11" and the caller must read it with
        // getStringExtra.
        intent.putExtra("provinceId", String.valueOf(cityBean.getId()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackBtn.getId()) {
            finish();
        }
    }
}
