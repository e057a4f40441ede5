/*
 * Shows one band of intelligent school recommendations, chosen by the type carried inside an
 * IntelligentRecommendBean passed in the launching Intent. obtainDatas picks that band's list,
 * fills RecommendAdapter and writes a message with how many more schools the full count holds
 * beyond those shown. Unless the PRODUCT_A flag is stored, a membership panel is shown, and its
 * button opens WebActivity for purchase. The activity registers with ObservableManager under TAG
 * in initDatas and leaves in onDestroy. While registered, a true first argument to function hides
 * the panel and calls refreshList, which posts the stored score, province and subject to the
 * server and replaces the list with the band matching type. Tapping a row opens
 * CollegeDetailsActivity for that college.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import wish.education.com.university.adapter.RecommendAdapter;
import wish.education.com.university.bean.IntelligentRecommendBean;
import wish.education.com.university.bean.JsonParamsBean;
import wish.education.com.university.bean.RecommendBean;
import wish.education.com.university.listener.Function;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * @description 推荐学校
 */
public class RecommendSchoolActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,Function<Void,Object>{

    public static final String TAG = "RecommendSchoolActivity";
    private PullToRefreshListView mListView;
    private RecommendAdapter mRecommendAdapter;
    private TextView mBackBtn;
    private TextView titleTv;

    /**类别，值分别为冲刺，稳妥，保底  */
    private int type;
    private List<RecommendBean> datas = new ArrayList<>();
    /**
     * Taken from the Intent in obtainDatas, then rebuilt from the server reply in refreshList.
     */
    private IntelligentRecommendBean irb;
    private TextView mVipText;
    private Button mConfirmBtn;

    private String wentuoJa,chongciJa,baodiJa;
    /**
     * Membership panel: shown until the PRODUCT_A flag is stored as true, and hidden by function
     * after a successful notification.
     */
    private RelativeLayout viplayout;

    @Override
    public void initDatas() {
        // Registers for notifications under TAG so that function is called, and the matching
        // removal happens in onDestroy.
        ObservableManager.newInstance().registerObserver(RecommendSchoolActivity.TAG, this);
    }

    @Override
    public void configViews() {
        viplayout = (RelativeLayout)findViewById(R.id.viplayout);
        titleTv = (TextView)findViewById(R.id.titletv);
        mBackBtn =(TextView)findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mConfirmBtn = (Button)findViewById(R.id.confirmBtn);
        mConfirmBtn.setOnClickListener(this);
        mVipText = (TextView)findViewById(R.id.viptext);
        mListView = (PullToRefreshListView)findViewById(R.id.listview);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mRecommendAdapter = new RecommendAdapter(this);
        mListView.setAdapter(mRecommendAdapter);
        titleTv.setText("智能推荐");
        // The flag defaults to false, so a fresh install with nothing stored shows the panel.
        if (!SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false)) {
            viplayout.setVisibility(View.VISIBLE);
        } else {
            viplayout.setVisibility(View.GONE);
        }
        // Must run after the adapter is created above, because obtainDatas fills it.
        obtainDatas();
    }

    private void obtainDatas() {
        // Without the serialized bean, a toast is shown and the list stays empty.
        irb = (IntelligentRecommendBean) getIntent().getSerializableExtra("recommendBean");
        if (irb == null) {
            ToastUtils.showSingleToast(getString(R.string.network_error));
            return;
        }
        type = irb.getType();
        // The remaining count is the band's total minus the entries received, for example
        // chongcinumber "12" with 5 entries gives 7 in the viptext message, and a count string
        // that is not a number makes parseInt throw NumberFormatException.
        if (type == IntelligentRecommendationActivity.CHONGCI) {
            datas = irb.getChongci();
            int number = Integer.parseInt(irb.getChongcinumber()) - datas.size();
            mVipText.setText(Html.fromHtml(String.format(getString(R.string.viptext), number)));
        } else if (type == IntelligentRecommendationActivity.WENTUO) {
            datas = irb.getWentuo();
            int number = Integer.parseInt(irb.getWentonumber()) - datas.size();
            mVipText.setText(Html.fromHtml(String.format(getString(R.string.viptext), number)));
        } else if (type == IntelligentRecommendationActivity.BAODI) {
            datas = irb.getBaodi();
            int number = Integer.parseInt(irb.getBaodinumber()) - datas.size();
            mVipText.setText(Html.fromHtml(String.format(getString(R.string.viptext), number)));
        }
        // A type that matches none of the three constants leaves datas as the initial empty list
        // and the message text untouched.
        if (mRecommendAdapter != null) {
            mRecommendAdapter.setType(type);
            mRecommendAdapter.addDatas(datas);
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onClick(View v) {
        // Compares against the views' own ids, so the back button finishes and the confirm button
        // opens WebActivity with the html_major page for product type A.
        if(v.getId() == mBackBtn.getId())
            finish();
        else if(v.getId() == mConfirmBtn.getId()){
            Intent webIntent =new Intent(RecommendSchoolActivity.this,WebActivity.class);
            webIntent.putExtra("TYPE", "html_major");
            webIntent.putExtra("product_type", "A");
            startActivity(webIntent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.recommend_layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions run one ahead of adapter indexes, so position 0 is skipped and position 2
        // reads adapter item 1.
        if (position < 1) {
            return ;
        }
        RecommendBean bean = (RecommendBean) mRecommendAdapter.getItem(position - 1);

        Intent schoolIntent =new Intent(RecommendSchoolActivity.this,CollegeDetailsActivity.class);
        // The college's name, not a numeric id, is passed as schoolId.
        schoolIntent.putExtra("schoolId",bean.getCollege().getName());
        startActivity(schoolIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initDatas, so notifications stop reaching this activity
        // after it is destroyed.
        ObservableManager.newInstance().removeObserver(RecommendSchoolActivity.TAG, this);
    }

    @Override
    public Void function(Object... object) {
        // Expects a Boolean as the first argument, and only true hides the panel and reloads the
        // recommendations.
        Boolean success = (Boolean) object[0];
        if (success) {
            viplayout.setVisibility(View.GONE);
            refreshList();
        }
        return null;
    }

    /**
     * Marked deprecated yet still called from function, and it rebuilds all three bands from one
     * POST request.
     */
    @Deprecated
    private void refreshList() {
        // The request parameters come from values stored earlier in SharedPreferencesUtil, and a
        // login token is read alongside them.
        String score = SharedPreferencesUtil.getInstance().getString("score");
        String provinceId = SharedPreferencesUtil.getInstance().getString("provinceId");
        String subjectId = SharedPreferencesUtil.getInstance().getString("subjectId_key");
        String loginToken = SharedPreferencesUtil.getInstance().getString("login_token");
        JsonParamsBean bean = new JsonParamsBean();
        bean.setProvinceId(provinceId);
        bean.setSubjectId(subjectId);
        bean.setScore(score);
        // The stored login token and the parameter bean are passed together with the URL and the
        // callback.
        OkHttpClientManager.postAsynWithHeader("https://university.example/api/colleges/recommanded"
        , new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // An empty body shows a retry toast and leaves the current list on screen.
                    if(TextUtils.isEmpty(response.toString())){
                        ToastUtils.showSingleToast("请求失败，请稍后重试");
                        return;
                    }
                    LogUtils.d("intelligentRecommendation>>"+response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Without a "data" object the method returns silently and the list is left
                    // unchanged.
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if(dataObj == null)
                        return;
                    LogUtils.d("intelligentRecommendation>>"+dataObj.toString());
                    // The three counts are read from the top level of the reply, not from the data
                    // object.
                    String wentonumber = jsonObject.optString("wentonumber");
                    String chongcinumber = jsonObject.optString("chongcinumber");
                    String baodinumber = jsonObject.optString("baodinumber");
                    Gson gson = new Gson();
                    // A band that is missing or JSON null is swapped for an empty array, so Gson
                    // yields an empty list rather than skipping the band.
                    List<RecommendBean> baodidatas = gson.fromJson((dataObj.isNull("baodi") ? new JSONArray() : dataObj.optJSONArray("baodi")).toString(), new TypeToken<List<RecommendBean>>() {
                    }.getType());
                    List<RecommendBean> chongcidatas = gson.fromJson((dataObj.isNull("chongci") ? new JSONArray() : dataObj.optJSONArray("chongci")).toString(), new TypeToken<List<RecommendBean>>() {
                    }.getType());
                    List<RecommendBean> wentuodatas = gson.fromJson((dataObj.isNull("wentuo") ? new JSONArray() : dataObj.optJSONArray("wentuo")).toString(), new TypeToken<List<RecommendBean>>() {
                    }.getType());
                    // A new bean replaces the one from the Intent, so later reads of irb see the
                    // server's counts and lists.
                    irb = new IntelligentRecommendBean();
                    irb.setBaodi(baodidatas) ;
                    irb.setBaodinumber(baodinumber) ;
                    irb.setChongci(chongcidatas);
                    irb.setChongcinumber(chongcinumber);
                    irb.setWentuo(wentuodatas);
                    irb.setWentonumber(wentonumber);
                    // Uses the type fixed by obtainDatas, so the screen keeps showing the same
                    // band after the reload.
                    if (type == IntelligentRecommendationActivity.BAODI) {
                        datas = baodidatas;
                    } else if (type == IntelligentRecommendationActivity.CHONGCI) {
                        datas = chongcidatas;
                    } else if (type == IntelligentRecommendationActivity.WENTUO) {
                        datas = wentuodatas;
                    }
                     if (mRecommendAdapter != null) {
                        mRecommendAdapter.setType(type);
                        // Clears before adding so the reply replaces the old rows; obtainDatas
                        // only adds, because the adapter starts empty there.
                        mRecommendAdapter.clearDatas();
                        mRecommendAdapter.addDatas(datas);
                        mRecommendAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showSingleToast(R.string.network_error);
                }
            }
        },loginToken,bean);
    }
}
