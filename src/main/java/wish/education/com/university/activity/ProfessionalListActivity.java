/*
 * Shows the strings returned for one xiaolei and opens a screen for the tapped name. configViews
 * reads ZHUANYE_XIAOLEI_KEY from the launching intent, sets the ZhuanyeAdapter to the ZHUANYE_LIST
 * type and calls obtainZhuanye once. The data array in the response is parsed into strings and
 * added to the adapter. Tapping a row sends its text to ProfessionalSchoolActivity under
 * ZHUANYE_NAME_KEY.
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
import wish.education.com.university.adapter.ZhuanyeAdapter;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.ToastUtils;

public class ProfessionalListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Name of the extra that carries the tapped row's text.
     */
    public static final String ZHUANYE_NAME_KEY = "ZHUANYE_NAME_KEY";
    private static final String TAG = "ProfessionalListActivity";

    private TextView mBackBtn;
    private PullToRefreshListView mListView;
    private ZhuanyeAdapter mZhuanyeAdapter;
    private List<String> mDatas = new ArrayList<>();
    private TextView titleTv;
    private ProgressDialog pd;
    /**
     * Taken from the launching intent; if the extra is missing this stays null, and the
     * concatenation in obtainZhuanye turns it into the text null.
     */
    private String selectXiaolei;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_layout;
    }

    @Override
    public void configViews() {

        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);

        mBackBtn.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        mZhuanyeAdapter = new ZhuanyeAdapter(this);
        mListView.setAdapter(mZhuanyeAdapter);
        // Sets the adapter to ProfessionalActivity.ZHUANYE_LIST before any data arrives;
        // ProfessionalActivity never sets a type on its adapter.
        mZhuanyeAdapter.setType(ProfessionalActivity.ZHUANYE_LIST);

        titleTv.setText("专业名称");
        selectXiaolei = getIntent().getStringExtra("ZHUANYE_XIAOLEI_KEY");

        // The single fetch for this screen, since pulling is disabled and both refresh handlers
        // are empty.
        obtainZhuanye(selectXiaolei);

    }

    @Override
    public void initDatas() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Sends xiaolei as the query value and adds the parsed strings to the adapter on success.
     */
    private void obtainZhuanye(String xiaolei) {

        if (pd == null) {
            pd = ProgressDialogView.progressLoading(this);
        }


        String urlStr = "http://edu-api.example/api/zydq/zy?xiaolei="+xiaolei;
        OkHttpClientManager.getAsyn(urlStr, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

                // Checks isShowing before cancelling, then sets pd to null so a later call would
                // build a new dialog.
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
                    // A null response ends the list's refresh state and returns without touching
                    // the adapter.
                    mListView.onRefreshComplete();
                    return;
                }

                try {

                    JSONObject nodeObject = new JSONObject(response.toString());
                    JSONArray array = nodeObject.optJSONArray("data");

                    if (array == null) {
                        return;
                    }

                    Gson gson = new Gson();
                    mDatas = gson.fromJson(array.toString(), new TypeToken<List<String>>() {
                    }.getType());
                    // No clearDatas precedes this call; only one load happens for each activity
                    // instance.
                    mZhuanyeAdapter.addDatas(mDatas);
                    mZhuanyeAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures show the same toast as network errors.
                    ToastUtils.showSingleToast(R.string.network_error);
                }

            }
        });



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
        // Position 0 is the header and gives -1; position 1 opens the adapter's first item.
        if(i<0){
            return;
        }
        Intent intent = new Intent(this,ProfessionalSchoolActivity.class);
        intent.putExtra(ZHUANYE_NAME_KEY,mZhuanyeAdapter.getItem(i).toString());
        startActivity(intent);

    }

}
