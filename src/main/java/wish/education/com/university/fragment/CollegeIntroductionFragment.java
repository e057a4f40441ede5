/*
 * Shows a college's introduction. In onActivityCreated it reads the school id from its arguments
 * and fetches the college details asynchronously over HTTP. It parses the returned data object
 * into a CollegeBean with Gson, fills the host activity's header and its own six intro text views,
 * then publishes the bean through ObservableManager under the key CollegeScoreInfoFragment
 * registers with. Each of the six buttons opens CollegeDetailsSubActivity with the stored bean and
 * a section type. The fragment must be attached to a CollegeDetailsActivity, because filling the
 * header casts the host to that class.
 */
package wish.education.com.university.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.activity.CollegeDetailsActivity;
import wish.education.com.university.activity.CollegeDetailsSubActivity;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.ToastUtils;

/**
 * 类名：CollegeIntroductionFragment
 * 功能：大学信息简介界面
 */
public class CollegeIntroductionFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "CollegeIntroductionFragment";
    private Context mContext;
    private View mContentView;
    public TextView detailsbtn;
    public TextView jobbtn;
    public TextView xuefeibtn;
    public TextView shizhibtn;
    public TextView luqubtn;
    public TextView shezhibtn;
    /**
     * Loading dialog shared by the fetch, its two callbacks and onDestroy; it is created only when
     * null and set back to null once a callback cancels it while showing.
     */
    private ProgressDialog pd;
    /**
     * Null until a successful response is parsed; onClick passes whatever it holds, so a tap
     * before then sends a null extra.
     */
    private CollegeBean collegeBean;
    /**
     * The host cast in onAttach; attaching to a context that is not an Activity throws
     * ClassCastException there.
     */
    private Activity act;

    //简介
    public TextView schollIntro;
    //就业前景
    public TextView jobIntro;
    //师资情况
    public TextView shiziIntro;
    //学费住宿
    public TextView xuefeiIntro;
    //录取规则
    public TextView luquIntro;
    //院系设置
    public TextView shezhiIntro;

    /**
     * Stores the id under the "schoolId" argument key that onActivityCreated reads back; the id is
     * later sent as the name query parameter.
     */
    public static CollegeIntroductionFragment newInstance(String schoolId){
        CollegeIntroductionFragment fragement = new CollegeIntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schoolId", schoolId);
        fragement.setArguments(bundle);
        return fragement;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used and the layout root's layout
        // params are not applied from it.
        mContentView = View.inflate(mContext, R.layout.fragment_college_introduction_layout, null);
        detailsbtn = (TextView) mContentView.findViewById(R.id.detailsbtn);
        jobbtn = (TextView) mContentView.findViewById(R.id.jobbtn);
        xuefeibtn = (TextView) mContentView.findViewById(R.id.xuefeibtn);
        shizhibtn = (TextView) mContentView.findViewById(R.id.shizibtn);
        luqubtn = (TextView) mContentView.findViewById(R.id.luqubtn);
        shezhibtn = (TextView) mContentView.findViewById(R.id.shezhibtn);

        // 学校简介
        schollIntro = (TextView) mContentView.findViewById(R.id.schollintro);
        // 就业前景
        jobIntro = (TextView) mContentView.findViewById(R.id.jobintro);
        // 师资情况
        shiziIntro = (TextView) mContentView.findViewById(R.id.shiziintro);
        // 学费住宿
        xuefeiIntro = (TextView) mContentView.findViewById(R.id.xuefeiintro);
        // 录取规则
        luquIntro = (TextView) mContentView.findViewById(R.id.luquintro);
        // 院系设置
        shezhiIntro = (TextView) mContentView.findViewById(R.id.shezhiintro);

        // All six buttons share this fragment's onClick, which tells them apart by view id.
        detailsbtn.setOnClickListener(this);
        jobbtn.setOnClickListener(this);
        xuefeibtn.setOnClickListener(this);
        shizhibtn.setOnClickListener(this);
        luqubtn.setOnClickListener(this);
        shezhibtn.setOnClickListener(this);

        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no request is made and the intro views stay unfilled.
        if (getArguments() != null){
            String schoolId = getArguments().getString("schoolId");
            obtainCollegeDetials(schoolId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing if the fragment is destroyed before the request
        // returns.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Target class and bean are set once before the switch; only the detailsType extra differs
        // per button, e.g. the job button sends CollegeDetailsSubActivity.JOB.
        Intent intent = new Intent(act, CollegeDetailsSubActivity.class);
        intent.putExtra("collegeBean", collegeBean);
        switch (id){
            case R.id.detailsbtn:
                intent.putExtra("detailsType", CollegeDetailsSubActivity.DETAILS);
                startActivity(intent);
                break;
            case R.id.jobbtn:
                intent.putExtra("detailsType", CollegeDetailsSubActivity.JOB);
                startActivity(intent);
                break;
            case R.id.xuefeibtn:
                intent.putExtra("detailsType", CollegeDetailsSubActivity.XUEFEI);
                startActivity(intent);
                break;
            case R.id.shizibtn:
                intent.putExtra("detailsType", CollegeDetailsSubActivity.SHIZI);
                startActivity(intent);
                break;
            case R.id.luqubtn:
                intent.putExtra("detailsType", CollegeDetailsSubActivity.LUQUGUIZE);
                startActivity(intent);
                break;
            case R.id.shezhibtn:
                intent.putExtra("detailsType", CollegeDetailsSubActivity.YUANXI);
                startActivity(intent);
                break;
            // An unknown id builds the intent but never starts it.
            default:
                break;
        }
    }

    /**
     * 获取大学详情
     * @param schoolId
     */
    private void obtainCollegeDetials(String schoolId) {

        // A dialog still held from an earlier call is reused rather than replaced.
        if (pd == null){
            pd = ProgressDialogView.progressLoading(act);
        }

        // The id is appended as is after name=, so an id of abc ends the request URL with
        // ?name=abc.
        String url = "http://university.example/api/schools/detail?name=" + schoolId;
        LogUtils.d("obtainCollegeDetials>>"+url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The dialog is cancelled and cleared only if it is showing; one that exists but
                // is hidden stays in pd and is reused by the next fetch.
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.cancel();
                        pd = null;
                    }
                }
                // No retry is made; the user only sees the network error toast.
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.cancel();
                        pd = null;
                    }
                }
                // A null response ends handling silently, with no toast and the dialog already
                // cleared.
                if (response == null) {
                    return;
                }
                JSONObject obj;
                try {
                    obj = new JSONObject(response.toString());
                    // Only a status string of "1" counts as success; any other status, or a
                    // missing one for which optString gives an empty string, shows the response's
                    // message field as a toast instead.
                    if (!TextUtils.isEmpty("status")
                            && obj.optString("status").equals("1")) {

                        JSONObject data = obj.optJSONObject("data");
                        if (data == null) {
                            return;
                        }

                        // Gson maps the data object's fields onto CollegeBean; fields absent from
                        // the JSON keep their defaults.
                        collegeBean = new Gson().fromJson(data.toString(), CollegeBean.class);
                        if (collegeBean == null) {
                            return;
                        }
                        // The views are filled before the bean is published, so a failure while
                        // filling them stops the publish as well.
                        setDetials(collegeBean);
                        // Publishes to the key CollegeScoreInfoFragment registers in its onCreate;
                        // that fragment's function() stores the bean for its own navigation.
                        ObservableManager.newInstance().notify(CollegeScoreInfoFragment.TAG, collegeBean);
                    } else {
                        ToastUtils.showSingleToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and shown as a network error. collegeBean keeps its
                    // previous value.
                    e.printStackTrace();
                    ToastUtils.showSingleToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * 设置详情信息
     * @param collegeBean
     */
    private void setDetials(CollegeBean collegeBean) {
        ((CollegeDetailsActivity)act).address.setText("创办于：" + collegeBean.getCreate_year());
        ((CollegeDetailsActivity)act).phoneNumber.setText("隶属于：" + collegeBean.getObey());
        ((CollegeDetailsActivity)act).name.setText(collegeBean.getSchool_name());
        ((CollegeDetailsActivity)act).subject.setText(collegeBean.getSchool_type());
        // The logo is requested only for a non-empty URL, resized to 120 by 120 pixels, with the
        // same drawable as placeholder and error image; otherwise the header logo is left as it
        // was.
        if (!TextUtils.isEmpty(collegeBean.getIcon_url())) {
            Picasso.with(act).load(collegeBean.getIcon_url()).resize(120, 120).placeholder(R.drawable.home_rec_schol_img)
                    .error(R.drawable.home_rec_schol_img).into(((CollegeDetailsActivity)act).collegeLogo);
        }
        // 设置学校简介内容
        schollIntro.setText(TextUtils.isEmpty(collegeBean.getJianjie())?"":collegeBean.getJianjie().trim());
        // 设置就业前景信息
        jobIntro.setText(TextUtils.isEmpty(collegeBean.getJiuye())?"":collegeBean.getJiuye().trim());
        // 设置师资情况信息
        shiziIntro.setText(TextUtils.isEmpty(collegeBean.getShizi())?"":collegeBean.getShizi().trim());
        // 设置学费住宿信息
        xuefeiIntro.setText(TextUtils.isEmpty(collegeBean.getXuefei())?"":collegeBean.getXuefei().trim());
        // 设置录取规则信息
        luquIntro.setText(TextUtils.isEmpty(collegeBean.getLuquguize())?"":collegeBean.getLuquguize().trim());
        // 设置院系设置信息
        shezhiIntro.setText(TextUtils.isEmpty(collegeBean.getYuanxi())?"":collegeBean.getYuanxi().trim());
    }
}
