/*
 * Shows a list of strings for the selected kelei, with a picker that switches between two kelei
 * values. configViews fills keleiList, makes its first entry the current selection and loads the
 * matching list through obtainZhuanye. Choosing another value in the OptionsPickerView updates the
 * label and reloads. Each successful load clears the ZhuanyeAdapter and refills it. Tapping a row
 * sends its text to ProfessionalSmallActivity under ZHUANYE_KEY.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import wish.education.com.university.adapter.ZhuanyeAdapter;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.ToastUtils;

public class ProfessionalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Public keys shared with other screens: ProfessionalListActivity passes ZHUANYE_LIST to its
     * adapter, and ZHUANYE_KEY names the extra sent on item tap.
     */
    public static final String ZHUANYE_LIST = "ZHUANYE_LIST";
    public static final String SCHOOL_LIST = "SCHOOL_LIST";
    public static final String ZHUANYE_KEY = "ZHUANYE_KEY";
    private static final String TAG = "ProfessionalActivity";

    private TextView mBackBtn;
    private PullToRefreshListView mListView;
    private ZhuanyeAdapter mZhuanyeAdapter;
    private List<String> mDatas = new ArrayList<>();
    private TextView titleTv;
    private ProgressDialog pd;
    /**
     * The current kelei, sent as the query value; initKelei sets it to entry 0 and each picker
     * choice overwrites it.
     */
    private String selectKelei;
    private TextView mSelectedlayout;
    private List<String> keleiList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_layout;
    }

    @Override
    public void configViews() {

        // Shows the selector view that lets this screen change kelei.
        findViewById(R.id.selectlayout).setVisibility(View.VISIBLE);

        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mSelectedlayout = (TextView) findViewById(R.id.selectlayout);

        mBackBtn.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        mZhuanyeAdapter = new ZhuanyeAdapter(this);
        mListView.setAdapter(mZhuanyeAdapter);

        titleTv.setText("专业大全");

        mSelectedlayout.setOnClickListener(this);

        // Must run before obtainZhuanye: it sets selectKelei, and without it the string
        // concatenation would put the text null into the query.
        initKelei();

        obtainZhuanye(selectKelei);

    }

    /**
     * Fills the two picker entries and selects entry 0, so the first load and the label both use
     * that value.
     */
    private void initKelei() {
        keleiList.add("本科");
        keleiList.add("专科");

        selectKelei = keleiList.get(0);
        mSelectedlayout.setText(selectKelei);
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
     * Builds the query by concatenation; for example, with the first entry the URL ends in ?kelei=
     * followed by that entry's text.
     */
    private void obtainZhuanye(String kelei) {

        // A dialog already set from an earlier call is reused instead of stacked; the callbacks
        // set pd to null once they cancel it.
        if (pd == null) {
            pd = ProgressDialogView.progressLoading(this);
        }


        String urlStr = "http://edu-api.example/api/zydq/dalei?kelei=" + kelei;
        OkHttpClientManager.getAsyn(urlStr, new OkHttpClientManager.ResultCallback() {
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

                    JSONObject nodeObject = new JSONObject(response.toString());
                    JSONArray array = nodeObject.optJSONArray("data");

                    if (array == null) {
                        return;
                    }

                    Gson gson = new Gson();
                    mDatas = gson.fromJson(array.toString(), new TypeToken<List<String>>() {
                    }.getType());
                    // Clears before adding so that a reload after a picker choice starts from an
                    // empty adapter.
                    mZhuanyeAdapter.clearDatas();
                    mZhuanyeAdapter.addDatas(mDatas);
                    mZhuanyeAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that fails to parse gets the same toast as a network failure.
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
            case R.id.selectlayout:

                // Keeps the picker from opening with no entries to choose from.
                if (keleiList == null || keleiList.size() == 0) {
                    return;
                }

                // The picker is built anew on each tap. setPicker gets a single level, so only
                // options1 matters, and it indexes keleiList directly.
                OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        selectKelei = keleiList.get(options1);
                        mSelectedlayout.setText(selectKelei);

                        obtainZhuanye(selectKelei);
                    }

                }).build();

                // Passing null for the second and third levels gives a one-column picker.
                optionsPickerView.setPicker(keleiList, null, null);
                optionsPickerView.show();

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
        Intent intent = new Intent(this,ProfessionalSmallActivity.class);
        // The item's toString text becomes the value passed to the next screen.
        intent.putExtra(ZHUANYE_KEY,mZhuanyeAdapter.getItem(i).toString());
        startActivity(intent);

    }

}
