/*
 * Shows the admission cut-off lines for one college, fetched from a web service using the college,
 * province and track carried by a CollegeBean extra. initDatas reads the bean, takes the track
 * either from the bean (when a fromPage extra is present) or from the saved subject, maps it to
 * the service's 理工 or 文史 wording and starts the request. The response's data array is parsed with
 * Gson and added to the adapter set up in configViews. A progress dialog covers the request and is
 * dismissed in either callback.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;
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
import wish.education.com.university.adapter.TouDangAdapter;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.bean.TouDangBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * 高校投档线
 */
public class TouDangActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG="TouDangActivity";
    private TextView titleTv;
    private TextView mBackBtn;
    private PullToRefreshListView mListView;
    private ProgressDialog pd;
    /**
     * Supplies the request parameters: province, school name and, when opened from the query
     * screen, the track label.
     */
    private CollegeBean cb;
    /**
     * Replaced wholesale by each parsed response rather than appended to.
     */
    private ArrayList<TouDangBean> datas=new ArrayList<TouDangBean>();
    private TouDangAdapter mTouDangAdapter;
    private String subject,paramSubject;

    @Override
    public int getLayoutId() {
        return R.layout.toudang_layout;
    }

    @Override
    public void initDatas() {
        //获取参数，然后请求网络
        cb=(CollegeBean)getIntent().getSerializableExtra("college_majors");
        // Without the bean no request is made and the list stays empty.
        if(cb==null)return;
        String fromPage=getIntent().getStringExtra("fromPage");
        // A non-empty fromPage means the caller put the track label in school_type, as the query
        // screen does; otherwise the subject saved by the first-run screen applies.
        if(!TextUtils.isEmpty(fromPage)) {
            subject=cb.getSchool_type();
        }else{
            subject = SharedPreferencesUtil.getInstance().getString("subject_key");
        }
            // Only 文科 maps to 文史; an empty value, 理科 or anything else maps to 理工, e.g. a saved 理科
            // gives subject=理工.
            if(TextUtils.isEmpty(subject)){
                paramSubject="理工";
            }else{
                if(subject.equals("文科")){
                    paramSubject="文史";
                }else{
                    paramSubject="理工";
                }
            }

        obtainCollege(cb);
    }

    @Override
    public void configViews() {
        titleTv=(TextView)findViewById(R.id.titletv);
        mBackBtn=(TextView)findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mListView=(PullToRefreshListView)findViewById(R.id.listview);
        // With pulling disabled the refresh callbacks below have nothing to do and stay empty.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用下拉，上拉功能
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mTouDangAdapter=new TouDangAdapter(this);
        mListView.setAdapter(mTouDangAdapter);

        titleTv.setText("投档线");
    }

    /**
     * 获取投档线信息
     */
    private void obtainCollege(final CollegeBean cb) {

        // An existing dialog is reused; both callbacks cancel it and clear the field so the next
        // call creates a fresh one.
        if (pd==null) {
            pd = ProgressDialogView.progressLoading(this);
        }

        // Province and school come from the bean, the school name encoded. For example, a bean
        // from the query screen with 文科 sends subject=文史.
        final String url="http://edu-service.example/api/schools/tdlines?province="+cb.getLoc_province()+"&subject="+paramSubject+"&school="+Uri.encode(cb.getSchool_name());
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (pd!=null && pd.isShowing()){
                    pd.cancel();
                    pd=null;
                }

                // Ends any refresh indicator even though pulling is disabled.
                mListView.onRefreshComplete();
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (pd!=null && pd.isShowing()){
                    pd.cancel();
                    pd=null;
                }
                // A null response or a missing data array returns silently, with no toast.
                if(response==null)return;
                try {
                    JSONObject obj=new JSONObject(response.toString());
                    JSONArray arr=obj.optJSONArray("data");
                    if(arr==null)return;
                    LogUtils.d(TAG,"result="+response.toString()+"||url>"+url);
                    Gson gson=new Gson();
                    datas= gson.fromJson(arr.toString(),new TypeToken<List<TouDangBean>>(){}.getType());
                    // An empty list still shows a notice and is then handed to the adapter like
                    // any other result.
                    if(datas==null || datas.size()==0){
                        ToastUtils.showSingleToast("暂无数据");
                    }
                    mTouDangAdapter.addDatas(datas);
                    mTouDangAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==mBackBtn.getId()){
            finish();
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

    }


}
