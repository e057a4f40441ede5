/*
 * Shows admission recommendations for the stored score in three tiers, chongci, wentuo and baodi,
 * and opens the school list for a tier. configViews binds the views and calls updateDatas, which
 * reads province, subject and score from SharedPreferences, shows them and calls
 * intelligentRecommendation to post them with the login token. The response fills the three lists,
 * the tier counts and an IntelligentRecommendBean that onClick passes on with the chosen tier. The
 * activity is registered with ObservableManager under TAG until onDestroy, so function can rerun
 * updateDatas when it receives a non-empty score.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import wish.education.com.university.bean.IntelligentRecommendBean;
import wish.education.com.university.bean.JsonParamsBean;
import wish.education.com.university.bean.RecommendBean;
import wish.education.com.university.listener.Function;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * 智能推荐
 */
public class IntelligentRecommendationActivity extends BaseActivity implements View.OnClickListener, Function<Void, Object> {
    /**
     * Also the key used both to register with and to remove from ObservableManager, so the two
     * calls must use the same value.
     */
    public static final String TAG = IntelligentRecommendationActivity.class.getName();
    /*1 冲刺 2 稳妥 3 保底*/
    public static int CHONGCI = 1;
    /**
     * Like CHONGCI, these codes are set on the bean by onClick right before it is sent, telling
     * RecommendSchoolActivity which tier to list.
     */
    public static int WENTUO = 2;
    public static int BAODI = 3;
    private TextView mBackBtn;
    private LinearLayout mRecordslayout;
    private TextView mScoreTv;
    private RelativeLayout mChongjilayout, mWentuolayout, mBaodilayout;
    private TextView mChongciTv, mChongciProbability, mWentuoTv, mWentuoProbability, mBaodiTv, mBaodiProbability;
    /**
     * Made in intelligentRecommendation only when null, and set back to null by a callback when it
     * is still showing, so a later request builds a new one.
     */
    private ProgressDialog pd;
    /**
     * The lists start empty, so a tier click before any response fails the size check instead of
     * touching irb, which is only built after the lists are filled in onResponse.
     */
    private List<RecommendBean> mBaodiList = new ArrayList<>();
    private List<RecommendBean> mWentuoList = new ArrayList<>();
    private List<RecommendBean> mChongciList = new ArrayList<>();
    private JSONArray baodiJa, chongciJa, wentuoJa;
    private IntelligentRecommendBean irb;

    @Override
    public int getLayoutId() {
        return R.layout.intelligentrecommendation_layout;
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        mChongciTv = (TextView) findViewById(R.id.chongji_count_tv);
        mChongciProbability = (TextView) findViewById(R.id.chongji_luqulv_tv);
        mWentuoTv = (TextView) findViewById(R.id.wentuo_count_tv);
        mWentuoProbability = (TextView) findViewById(R.id.wentuo_luqulv_tv);
        mBaodiTv = (TextView) findViewById(R.id.baodi_count_tv);
        mBaodiProbability = (TextView) findViewById(R.id.baodi_luqulv_tv);

        ((TextView) findViewById(R.id.titletv)).setText("智能推荐");
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mScoreTv = (TextView) findViewById(R.id.recordstv);
        mRecordslayout = (LinearLayout) findViewById(R.id.recordslayout);
        mRecordslayout.setOnClickListener(this);
        mChongjilayout = (RelativeLayout) findViewById(R.id.chongjilayout);
        mChongjilayout.setOnClickListener(this);
        mWentuolayout = (RelativeLayout) findViewById(R.id.wentuolayout);
        mWentuolayout.setOnClickListener(this);
        mBaodilayout = (RelativeLayout) findViewById(R.id.baodilayout);
        mBaodilayout.setOnClickListener(this);
        updateDatas();

        // Registered after the first request is sent; function later reruns that request when
        // called with a non-empty score.
        ObservableManager.newInstance().registerObserver(TAG, this);
    }

    private void updateDatas() {
        String score = SharedPreferencesUtil.getInstance().getString("score");
        String province = SharedPreferencesUtil.getInstance().getString("province");
        String subject = SharedPreferencesUtil.getInstance().getString("subject_key");
        String provinceId = SharedPreferencesUtil.getInstance().getString("provinceId");
        String subjectId = SharedPreferencesUtil.getInstance().getString("subjectId_key");

        // Example: province "X", subject "Y" and score "600" show 我的成绩：XY(600)分; the names are
        // only displayed while the ids are what is sent.
        mScoreTv.setText("我的成绩：" + province + subject + "(" + score + ")" + "分");
        intelligentRecommendation(provinceId, subjectId, score);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.recordslayout:
                intent = new Intent(IntelligentRecommendationActivity.this, ModifyScoreActivity.class);
                intent.putExtra("score", SharedPreferencesUtil.getInstance().getString("score"));
                startActivity(intent);
                break;
            case R.id.wentuolayout:
                // An empty tier shows the network error toast and stays on this screen; a
                // non-empty list means the same response has already built irb.
                if (mWentuoList == null || mWentuoList.size() <= 0) {
                    ToastUtils.showSingleToast(R.string.network_error);
                    return;
                }
                // The one irb instance is reused and only its type is changed, right before
                // putExtra, so the extra carries the tier that was clicked.
                irb.setType(WENTUO);
                intent = new Intent(IntelligentRecommendationActivity.this, RecommendSchoolActivity.class);
                intent.putExtra("recommendBean", irb);
                startActivity(intent);
                break;
            case R.id.chongjilayout:
                if (mChongciList == null || mChongciList.size() <= 0) {
                    ToastUtils.showSingleToast(R.string.network_error);
                    return;
                }
                irb.setType(CHONGCI);
                intent = new Intent(IntelligentRecommendationActivity.this, RecommendSchoolActivity.class);
                intent.putExtra("recommendBean", irb);
                startActivity(intent);
                break;
            case R.id.baodilayout:
                if (mBaodiList == null || mBaodiList.size() <= 0) {
                    ToastUtils.showSingleToast(R.string.network_error);
                    return;
                }
                irb.setType(BAODI);
                intent = new Intent(IntelligentRecommendationActivity.this, RecommendSchoolActivity.class);
                intent.putExtra("recommendBean", irb);
                startActivity(intent);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void intelligentRecommendation(String provinceId, String subjectId, String score) {
        // Reuses a dialog from an earlier call only if no callback has cleared it yet.
        if (pd == null) {
            pd = ProgressDialogView.progressLoading(this);
        }
        String url = "https://edu.example/api/colleges/recommanded";
        String token = SharedPreferencesUtil.getInstance().getString("login_token");
        JsonParamsBean jpb = new JsonParamsBean();
        jpb.setProvinceId(provinceId);
        jpb.setSubjectId(subjectId);
        jpb.setScore(score);
        // Posts provinceId, subjectId and score as a JsonParamsBean with the login token as the
        // header argument; both callbacks close the dialog before anything else.
        OkHttpClientManager.postAsynWithHeader(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                    pd = null;
                }
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                    pd = null;
                }
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        ToastUtils.showSingleToast("请求失败");
                        return;
                    }
                    LogUtils.d("intelligentRecommendation>>" + response);
                    JSONObject obj = new JSONObject(response.toString());
                    // optJSONObject gives null when "data" is missing or not an object; returning
                    // then leaves the views, lists and irb from any earlier response unchanged.
                    JSONObject data = obj.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    LogUtils.d("intelligentRecommendation>>" + data.toString());
                    // The counts are read from the top-level object, not from "data", and
                    // optString gives "" for a missing key, so such a count shows as just 所.
                    String wentuoNumber = obj.optString("wentonumber");
                    String chongciNumber = obj.optString("chongcinumber");
                    String baodiNumber = obj.optString("baodinumber");

                    Gson gson = new Gson();
                    // A missing or JSON null tier becomes an empty array, so Gson yields an empty
                    // list rather than null and the click check rejects that tier.
                    baodiJa = data.isNull("baodi") ? new JSONArray() : data.optJSONArray("baodi");
                    chongciJa = data.isNull("chongci") ? new JSONArray() : data.optJSONArray("chongci");
                    wentuoJa = data.isNull("wentuo") ? new JSONArray() : data.optJSONArray("wentuo");
                    LogUtils.d("list baodi>>" + baodiJa.toString());
                    LogUtils.d("list chongci>>" + chongciJa.toString());
                    LogUtils.d("list wentuo>>" + wentuoJa.toString());
                    mBaodiList = gson.fromJson(baodiJa.toString(), new TypeToken<List<RecommendBean>>() {
                    }.getType());
                    mChongciList = gson.fromJson(chongciJa.toString(), new TypeToken<List<RecommendBean>>() {
                    }.getType());
                    mWentuoList = gson.fromJson(wentuoJa.toString(), new TypeToken<List<RecommendBean>>() {
                    }.getType());

                    mBaodiTv.setText(baodiNumber + "所");
                    // The probability ranges are fixed texts, not values taken from the response.
                    mBaodiProbability.setText("录取概率98%以上");
                    mChongciTv.setText(chongciNumber + "所");
                    mChongciProbability.setText("录取概率50%~80%");
                    mWentuoTv.setText(wentuoNumber + "所");
                    mWentuoProbability.setText("录取概率80%~98%");

                    // A fresh bean per response holding the three lists and their counts; onClick
                    // adds the tier type later.
                    irb = new IntelligentRecommendBean();
                    irb.setBaodi(mBaodiList);
                    irb.setBaodinumber(baodiNumber);
                    irb.setChongci(mChongciList);
                    irb.setChongcinumber(chongciNumber);
                    irb.setWentuo(mWentuoList);
                    irb.setWentonumber(wentuoNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showSingleToast(R.string.network_error);
                }
            }
        }, token, jpb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal under the same TAG stops function from being called on this activity after it is
        // destroyed.
        ObservableManager.newInstance().removeObserver(TAG, this);
    }

    @Override
    public Void function(Object... arg) {
        // Expects the first argument to be the new score as a String; an empty or null score
        // leaves the screen as it is, any other value rereads all preferences and sends the
        // request again.
        String scores = (String) arg[0];
        LogUtils.d("postScore>>" + scores);
        if (!TextUtils.isEmpty(scores)) {
            updateDatas();
        }
        return null;
    }

}
