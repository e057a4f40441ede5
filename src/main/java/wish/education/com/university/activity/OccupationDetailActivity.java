/*
 * Shows one occupation in a list header and the majors linked to it below. initDatas takes the
 * OccupationBean and the list type from the intent and requests /professions/{id}/majors.
 * configViews adds the header, sets up the adapter and fills the header from the same bean. A
 * response whose "status" is "1" and which carries a "data" array replaces the adapter's items
 * with the parsed ProfessionalBean list. The type constant from OccupationActivity only chooses
 * the label text.
 */
package wish.education.com.university.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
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
import wish.education.com.university.adapter.ProfessionalAdapter;
import wish.education.com.university.bean.OccupationBean;
import wish.education.com.university.bean.ProfessionalBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ToastUtils;

public class OccupationDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public static final String TAG = OccupationDetailActivity.class.getName();

    private PullToRefreshListView mListView;
    private TextView mBackBtn;
    private TextView mTitleTv;
    private TextView mOccupation;
    private TextView mProfessionl;
    private TextView mContent;
    private View headerView;

    private ProfessionalAdapter mProfessionalAdapter;
    /**
     * Set from the "occupationBean" extra in initDatas. Both fetchProfessional and fillHeaderView
     * read it, so it must be assigned before either one runs.
     */
    private OccupationBean ob;

    private List<ProfessionalBean> list = new ArrayList<>();

    private int page = 1;

    /**
     * Stays 0 when the intent carries no OccupationActivity.TYPE extra, and in that case
     * setTitleByType changes no text.
     */
    private int type = 0;


    @Override
    public void initDatas() {
        ob = (OccupationBean) getIntent().getSerializableExtra("occupationBean");
        // Falls back to the field's current value, 0, when the extra is absent.
        type = getIntent().getIntExtra(OccupationActivity.TYPE,type);
        fetchProfessional();
    }

    @Override
    public void configViews() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_professinal_layout, null);
        mOccupation = (TextView) headerView.findViewById(R.id.occupation);
        mProfessionl = (TextView) headerView.findViewById(R.id.major);
        mContent = (TextView) headerView.findViewById(R.id.content);

        mTitleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);

        mBackBtn.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The header goes into the inner ListView before the adapter is set, which older ListView
        // versions require for header views.
        mListView.getRefreshableView().addHeaderView(headerView);
        mListView.setOnItemClickListener(this);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mProfessionalAdapter = new ProfessionalAdapter(this);

        mListView.setAdapter(mProfessionalAdapter);

        // Depends on ob from initDatas. The list itself is filled later, when the request's
        // callback fires.
        fillHeaderView();

    }

    private void fillHeaderView() {
        mOccupation.setText(ob.getName());
        mProfessionl.setText(ob.getCategory().getName());
        mContent.setText(ob.getContent());

        setTitleByType(type);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == mBackBtn.getId()){
            finish();
        }
    }

    private void fetchProfessional() {
        String id = ob.getId();
        String url = "http://university.example/api/professions/"+id+"/majors";
        OkHttpClientManager.getInstance().getAsyn(url,new OkHttpClientManager.ResultCallback(){

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                // Calls toString on response directly, so the callback expects a non-null response
                // object.
                LogUtils.d("fetchProfessional response>>"+response.toString());

                if(TextUtils.isEmpty(response.toString())){
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString yields an empty string when "status" is missing, so the next
                    // checks reject both a missing status and any status other than "1".
                    String status = jsonObject.optString("status");

                    if(TextUtils.isEmpty(status)){
                        return;
                    }

                    if(!status.equals("1")){
                        return;
                    }

                    JSONArray data = jsonObject.optJSONArray("data");
                    if(data == null){
                        return;
                    }
                    Gson gson = new Gson();
                    // Replaces the list field with the new result. The adapter is cleared first,
                    // so the majors aren't appended to earlier ones.
                    list = gson.fromJson(data.toString(),new TypeToken<List<ProfessionalBean>>(){}.getType());
                    mProfessionalAdapter.clearDatas();
                    mProfessionalAdapter.addDatas(list);
                    mProfessionalAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });
    }

    /**
     * Writes the label into the back button's text. A type outside 1 to 4 leaves whatever text the
     * layout set.
     */
    private void setTitleByType(int type){
        switch (type){
            case OccupationActivity.OCCUPATION_STORE_TYPE:
                mBackBtn.setText("职业选专业");
                break;
            case OccupationActivity.OCCUPATION_XUELI_TYPE:
                mBackBtn.setText("高学历人才");
                break;
            case OccupationActivity.OCCUPATION_GIRL_TYPE:
                mBackBtn.setText("女生喜欢的职业");
                break;
            case OccupationActivity.OCCUPATION_SALARY_TYPE:
                mBackBtn.setText("薪酬最高");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.occupation_detail_layout;
    }
}
