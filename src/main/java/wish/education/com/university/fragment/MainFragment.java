/*
 * Builds the home screen: a set of shortcut entries, a horizontal strip of schools and a
 * horizontal strip of major salary data. onCreateView wires the views and click handlers, then
 * starts two asynchronous GET requests whose callbacks clear and refill the two adapters, so every
 * new view reloads both strips. Each shortcut first checks for a stored login token and sends the
 * user to login when it is empty. Between onCreate and onDestroy the fragment is registered with
 * ObservableManager under TAG, and function receives the values posted to it.
 */
package wish.education.com.university.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import wish.education.com.university.activity.CollegeDetailsActivity;
import wish.education.com.university.activity.IntelligentRecommendationActivity;
import wish.education.com.university.activity.LoginActivity;
import wish.education.com.university.activity.ModifyScoreActivity;
import wish.education.com.university.activity.OccupationActivity;
import wish.education.com.university.activity.ProfessionalActivity;
import wish.education.com.university.activity.TouDangQueryActivity;
import wish.education.com.university.activity.WebActivity;
import wish.education.com.university.adapter.HotSchoolAdapter;
import wish.education.com.university.adapter.MajorAdapter;
import wish.education.com.university.bean.CollegeScoreBean;
import wish.education.com.university.bean.MainMajorBean;
import wish.education.com.university.listener.Function;
import wish.education.com.university.listener.TouchClickListener;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * Implements Function so ObservableManager can call function with posted arguments while this
 * fragment is registered.
 */
public class MainFragment extends Fragment implements Function<Void, Object> {
    /**
     * Key under which this fragment registers with and unregisters from ObservableManager.
     */
    public static final String TAG = "MainFragment";
    /**
     * Same object as mContext, cast to Activity in onAttach.
     */
    private Activity act;
    private Context mContext;
    private View mContentView;
    private TextView mTitle;
    private TextView mBackBtn;
    private TextView mProfession;
    private TextView mProvince;
    private TextView mMajor;
    private TextView mText;
    private TextView mOnePart;
    private TextView mDrop;
    private TextView mCheck;
    private TextView mRanking;
    private RecyclerView rHotSchool;
    private HotSchoolAdapter mSchoolAdapter;
    /**
     * Replaced as a whole by each school response. The click handler indexes into it, which
     * matches the adapter because the same list is passed to addDatas.
     */
    private List<CollegeScoreBean> mSchoolList = new ArrayList<>();
    private List<MainMajorBean> mMajorList = new ArrayList<>();
    private RelativeLayout mExpert;
    private RecyclerView rMajor;
    private MajorAdapter mMajorAdapter;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException unless the host context is an Activity.
        act = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver under the same TAG in onDestroy.
        ObservableManager.newInstance().registerObserver(TAG, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root comes back detached and the fragment machinery
        // attaches it to the container.
        mContentView = View.inflate(mContext, R.layout.fragment_main, null);

        mTitle = (TextView) mContentView.findViewById(R.id.titletv);
        mTitle.setText("首页");
        mBackBtn = (TextView) mContentView.findViewById(R.id.btn_back);
        mBackBtn.setVisibility(View.GONE);
        mProfession = (TextView) mContentView.findViewById(R.id.main_profession);
        mProvince = (TextView) mContentView.findViewById(R.id.main_province_line);
        mMajor = (TextView) mContentView.findViewById(R.id.main_major);
        mText = (TextView) mContentView.findViewById(R.id.main_text_icon);
        mOnePart = (TextView) mContentView.findViewById(R.id.main_one_part);
        mDrop = (TextView) mContentView.findViewById(R.id.main_drop_line);
        mCheck = (TextView) mContentView.findViewById(R.id.main_check_point);
        mRanking = (TextView) mContentView.findViewById(R.id.main_ranking_list);
        mExpert = (RelativeLayout) mContentView.findViewById(R.id.rl_expert_main);
        // Each RecyclerView gets its own LayoutManager, because one manager instance cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rHotSchool = (RecyclerView) mContentView.findViewById(R.id.rv_main_hot_school);
        mSchoolAdapter = new HotSchoolAdapter(mContext);
        rHotSchool.setLayoutManager(manager);
        rHotSchool.setAdapter(mSchoolAdapter);
        LinearLayoutManager manager2 = new LinearLayoutManager(mContext);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rMajor = (RecyclerView) mContentView.findViewById(R.id.rv_main_major);
        mMajorAdapter = new MajorAdapter(mContext);
        rMajor.setLayoutManager(manager2);
        rMajor.setAdapter(mMajorAdapter);
        // initListener must come after both adapters are created, since it registers touch
        // callbacks on them.
        initListener();

        // Both fetches start on every onCreateView and run independently; each response fills only
        // its own strip, in whatever order they arrive.
        getSchoolDataFromNet();
        getMajorDataFromNet();

        return mContentView;
    }

    private void getMajorDataFromNet() {
        // Fixed URL with no paging or filter parameters.
        String url = "http://university.example/api/" + "boards/majorsalary";
        LogUtils.d("college url>>" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Network failures only show a toast; the strip keeps whatever rows it already
                // had.
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                // A null response leaves the strip unchanged, since clearing happens only after
                // this check.
                if (response == null) {
                    return;
                }

                // The old rows are cleared before parsing, so a reply without a data array leaves
                // the strip empty instead of showing stale items.
                try {
                    //清空
                    mMajorAdapter.clearDatas();

                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array == null) {
                        return;
                    }
                    LogUtils.e("result=" + response.toString());
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the element type List<MainMajorBean>,
                    // which erasure would otherwise lose, so Gson builds MainMajorBean objects.
                    mMajorList = gson.fromJson(array.toString(),
                            new TypeToken<List<MainMajorBean>>() {
                            }.getType());
                    LogUtils.e("result=" + mMajorList.size());
                    mMajorAdapter.addDatas(mMajorList);

                } catch (JSONException e) {
                    // Parse failures are only logged; unlike onError, no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    private void getSchoolDataFromNet() {
        // Always asks for page 1, filtered by the province and subject_key values stored in
        // preferences; for example, stored values P and S give
        // schools?page=1&province=P&subject=S.
        String url = "http://university.example/api/" + "schools?page=1&" + "province=" + SharedPreferencesUtil.getInstance().getString("province") + "&subject=" + SharedPreferencesUtil.getInstance().getString("subject_key");
        LogUtils.d("college url>>" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Same handling as the majors request: a toast, and the strip is left as it was.
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    return;
                }

                try {
                    //清空
                    mSchoolAdapter.clearDatas();

                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array == null) {
                        return;
                    }
                    LogUtils.e("result=" + response.toString());
                    Gson gson = new Gson();
                    // Assigning the parsed list back to mSchoolList keeps it in step with the
                    // adapter, which the click handler relies on.
                    mSchoolList = gson.fromJson(array.toString(),
                            new TypeToken<List<CollegeScoreBean>>() {
                            }.getType());
                    LogUtils.e("result=" + mSchoolList.size());
                    mSchoolAdapter.addDatas(mSchoolList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListener() {
        // Item taps come through the adapter's own callback, because RecyclerView has no item
        // click listener of its own.
        mSchoolAdapter.onTouchListener(new TouchClickListener() {
            @Override
            public void click(View view, int position) {
                // position indexes mSchoolList directly, so it is valid only while mSchoolList
                // holds the list last given to the adapter.
                CollegeScoreBean bean = mSchoolList.get(position);
                Intent intent = new Intent(mContext, CollegeDetailsActivity.class);
                // The extra named schoolId carries the bean's name.
                intent.putExtra("schoolId", bean.getName());
                startActivity(intent);
            }
        });

        mMajorAdapter.onTouchListener(new TouchClickListener() {
            @Override
            public void click(View view, int position) {
            }
        });

        mProfession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats a null token and an empty token alike, so both count as
                // logged out and lead to LoginActivity instead of the feature.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                } else {
                    startActivity(new Intent(mContext, OccupationActivity.class));
                }

            }
        });

        mProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, WebActivity.class);
                // WebActivity is told which page to show through the TYPE extra, here batchquery.
                intent.putExtra("TYPE", "batchquery");
                startActivity(intent);
            }
        });


        mMajor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }

                Intent intent = new Intent(mContext, ProfessionalActivity.class);
                startActivity(intent);
            }
        });


        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, WebActivity.class);
                // getBoolean defaults to false when PRODUCT_A is unset, so those users get
                // html_major with product_type A; only a stored true opens testprofessional.
                if (!SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false)) {
                    intent.putExtra("TYPE", "html_major");
                    intent.putExtra("product_type", "A");
                } else {
                    intent.putExtra("TYPE", "testprofessional");
                }
                startActivity(intent);
            }
        });

        mOnePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, WebActivity.class);
                // Same PRODUCT_A switch as the previous entry, with yifenyiduan as the page for
                // users who have the flag.
                if (!SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false)) {
                    intent.putExtra("TYPE", "html_major");
                    intent.putExtra("product_type", "A");
                } else {
                    intent.putExtra("TYPE", "yifenyiduan");
                }
                startActivity(intent);
            }
        });

        mDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, TouDangQueryActivity.class);
                startActivity(intent);
            }
        });

        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // One Intent is built and only its target depends on login state, so exactly one
                // activity starts either way.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, WebActivity.class);
                    intent.putExtra("TYPE", "check_point");
                }
                startActivity(intent);

            }
        });


        mRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, WebActivity.class);
                // The ranking entry differs from the other web entries only in the TYPE value,
                // rank.
                intent.putExtra("TYPE", "rank");
                startActivity(intent);
            }
        });

        mExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Checked in order: no token goes to login, then a stored score opens the
                // recommendation screen, and an empty score leads to the score entry screen
                // instead.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    intent.setClass(mContext, LoginActivity.class);
                } else if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("score"))) {
                    intent.setClass(mContext, IntelligentRecommendationActivity.class);
                } else {
                    intent.setClass(mContext, ModifyScoreActivity.class);
                }

                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same TAG used in onCreate.
        ObservableManager.newInstance().removeObserver(TAG, this);
    }

    @Override
    public Void function(Object... args) {
        // Expects at least one argument with a String first; an empty array throws
        // ArrayIndexOutOfBoundsException and any other type throws ClassCastException.
        String postSelectSubject = (String) args[0];
        LogUtils.d("postScore>>" + postSelectSubject);


        // With a Void return type, null is the only value that can be returned.
        return null;
    }


}
