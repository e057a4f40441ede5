/*
 * Shows one of four occupation lists, chosen by the integer extra "occupation_key". configViews
 * reads that key into type, which then picks the title text, is passed to the OccupationAdapter
 * and selects the endpoint that fetchOccupation queries. fetchOccupation shows a progress dialog
 * and fetches asynchronously. Only when the body has status "1" and a data array does it replace
 * the adapter's rows with the parsed OccupationBean list. Tapping a row sends that bean and the
 * same type to OccupationDetailActivity, so the detail screen sees the same category as this list.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import wish.education.com.university.adapter.OccupationAdapter;
import wish.education.com.university.bean.OccupationBean;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.ToastUtils;

public class OccupationSubActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    public static final String TAG = OccupationSubActivity.class.getName();

    private PullToRefreshListView mListView;
    private OccupationAdapter mOccupationAdapter;
    private TextView mBackBtn;
    private TextView mTitleTv;
    /**
     * Holds the last parsed response; each successful fetch reassigns it rather than adding to it.
     */
    private List<OccupationBean> list = new ArrayList<>();
    /**
     * Stays 0 when the launching intent has no occupation_key; the same value drives the title,
     * the adapter, the endpoint and the extra passed to the detail screen.
     */
    private int type = 0;
    /**
     * Created for each fetch and cancelled in both the error and the response callback.
     */
    private ProgressDialog pd;

    @Override
    public int getLayoutId() {
        return R.layout.occupation_sub_layout;
    }

    @Override
    public void configViews() {

        mTitleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // Pull gestures are off, so the list loads once from configViews and is not refreshed by
        // pulling.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        type = getIntent().getIntExtra("occupation_key", type);

        setTitleByType(type);

        // Built only after type is read, because the adapter takes type as a constructor argument.
        mOccupationAdapter = new OccupationAdapter(this,type);
        mListView.setAdapter(mOccupationAdapter);

        // Runs after setAdapter so the response callback always has an attached adapter to fill.
        fetchOccupation(type);
    }

    /**
     * A type that matches none of the four constants leaves the title as the layout set it.
     */
    private void setTitleByType(int type) {
        switch (type) {
            case OccupationActivity.OCCUPATION_STORE_TYPE:
                mTitleTv.setText("职业选专业");
                break;

            case OccupationActivity.OCCUPATION_XUELI_TYPE:
                mTitleTv.setText("高学历人才");
                break;
            case OccupationActivity.OCCUPATION_GIRL_TYPE:
                mTitleTv.setText("女生喜欢的职业");
                break;
            case OccupationActivity.OCCUPATION_SALARY_TYPE:
                mTitleTv.setText("薪酬最高");
                break;
        }
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        switch (viewId) {

            case R.id.btn_back:
                finish();
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // the pull-to-refresh list has a header at position 0
        int i = position -1;
        // Position 0 becomes -1 and is ignored; for example, tapping position 3 opens adapter item
        // 2.
        if(i<0){
            return;
        }
        OccupationBean occupationBean = (OccupationBean) mOccupationAdapter.getItem(i);
        Intent intent = new Intent(this,OccupationDetailActivity.class);
        // putExtra with an object only compiles for Serializable or Parcelable types, so
        // OccupationBean must stay one of them.
        intent.putExtra("occupationBean",occupationBean);
        intent.putExtra("occupation_key",type);
        startActivity(intent);
    }

    /**
     * Maps each of the four type constants to its own endpoint, then loads asynchronously; the
     * adapter changes only on a successful, well-formed response.
     */
    private void fetchOccupation(int type) {

        String url = null;

        switch (type) {
            case OccupationActivity.OCCUPATION_STORE_TYPE:
                url = "http://edu-api.example/api/professions/";
                break;
            case OccupationActivity.OCCUPATION_XUELI_TYPE:
                url = "http://edu-api.example/api/professions/toplike";
                break;
            case OccupationActivity.OCCUPATION_GIRL_TYPE:
                url = "http://edu-api.example/api/professions/topgirl";
                break;
            case OccupationActivity.OCCUPATION_SALARY_TYPE:
                url = "http://edu-api.example/api/professions/topsalary";
                break;
        }
        // Shown before the request starts so it covers the whole wait.
        pd = ProgressDialogView.progressLoading(this);

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

                if(pd!=null){
                    pd.cancel();
                }


                ToastUtils.showSingleToast(getResources().getString(R.string.network_error));

            }

            @Override
            public void onResponse(Object response) {
                if(pd!=null){
                    pd.cancel();
                }
                // An empty body ends the callback quietly and leaves the rows already shown.
                if(TextUtils.isEmpty(response.toString())){
                    return;
                }
                try {

                    JSONObject obj = new JSONObject(response.toString());
                    String statu = obj.optString("status");
                    String msg = obj.optString("message");

                    // A missing status, or any value other than the string "1", is treated as
                    // failure and stops here without a toast.
                    if(TextUtils.isEmpty(statu) || !statu.equals("1")){
                        return;
                    }

                    JSONArray array = obj.optJSONArray("data");
                    if(array == null){
                        return;
                    }
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type so Gson builds OccupationBean
                    // objects instead of generic maps.
                    list = gson.fromJson(array.toString(),new TypeToken<List<OccupationBean>>(){}.getType());

                    // Clearing first makes each load replace the rows rather than add to them.
                    mOccupationAdapter.clearDatas();
                    mOccupationAdapter.addDatas(list);
                    mOccupationAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    // Malformed JSON is only printed, with no toast, so the list stays as it was.
                    e.printStackTrace();
                }

            }
        });

    }
}
