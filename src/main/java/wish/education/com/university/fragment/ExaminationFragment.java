/*
 * Shows the user's saved province, subject and score on the exam home screen and sends taps on its
 * tiles, its banner and a draggable image to other activities. The three labels are filled from
 * SharedPreferencesUtil once the host activity exists. Later score changes arrive through
 * function(), which ObservableManager can call because the fragment registers under TAG in
 * onCreate and unregisters in onDestroy. Every tap handled in onClick first checks for a non-empty
 * "login_token" and sends the user to LoginActivity when it is missing. Many destinations reuse
 * WebActivity and differ only in the "TYPE" extra, and sometimes a "product_type" extra.
 */
package wish.education.com.university.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wish.education.com.university.R;
import wish.education.com.university.activity.BaokaoSkillActivity;
import wish.education.com.university.activity.IntelligentRecommendationActivity;
import wish.education.com.university.activity.LoginActivity;
import wish.education.com.university.activity.ModifyScoreActivity;
import wish.education.com.university.activity.NewsActivity;
import wish.education.com.university.activity.OccupationActivity;
import wish.education.com.university.activity.ProfessionalActivity;
import wish.education.com.university.activity.TouDangQueryActivity;
import wish.education.com.university.activity.WebActivity;
import wish.education.com.university.listener.Function;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;
import wish.education.com.university.view.DragImageView;

/**
 * 高考页面
 */
public class ExaminationFragment extends Fragment implements View.OnClickListener, Function<Void, Object> {

    /**
     * Key under which this fragment registers with ObservableManager. The same key is used for
     * removal, so the two calls must stay in step.
     */
    public static final String TAG = "ExaminationFragment";
    /**
     * Host context saved in onAttach. It is used to inflate the layout and to build every Intent,
     * so those calls need the fragment to be attached.
     */
    private Context mContext;
    private RelativeLayout mProvincelayout;
    private RelativeLayout mArtificialintelligencelayout;
    public TextView mQueryRecordsTv;
    public TextView mQueryProvinceRecordTv;
    public TextView mQueryMajorTv;
    public TextView mTestprofessionalTv;
    /**
     * Banner view. It is only clicked, and its taps are handled together with the draggable image.
     */
    private View mProductsIv;
    /**
     * Root of the inflated layout; every view below is looked up from it.
     */
    private View mContentView;
    public TextView mProvinceTv;
    public TextView mSubjectTv;
    public TextView mScoreTv;
    private RelativeLayout mBaokaoskilllayout;
    private RelativeLayout mMajorRanklayout;
    private RelativeLayout mMajorlayout;
    private RelativeLayout mCollegeRanklayout;
    private RelativeLayout mChafenlayout;
    private RelativeLayout mNewslayout;
    private Activity act;
    /**
     * Draggable image with id youhuiimg. Its taps take the same path as the banner.
     */
    private DragImageView moveImageView;

    /**
     * Factory that passes no arguments, so the fragment reads everything from shared preferences
     * rather than from a Bundle.
     */
    public static ExaminationFragment newInstance() {
        return new ExaminationFragment();
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment after the
     * process or the activity is rebuilt.
     */
    public ExaminationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Cast assumes the host context is an Activity; attaching to any other Context throws
        // ClassCastException.
        act = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from creation to destruction, which is longer than the view's
        // lifetime, so function() can be reached whenever the fragment object exists.
        ObservableManager.newInstance().registerObserver(TAG, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters come from the layout itself
        // rather than from the container, and the supplied inflater goes unused.
        mContentView = View.inflate(mContext, R.layout.fragment_examination_layout, null);

        mProvincelayout = (RelativeLayout) mContentView.findViewById(R.id.provincelayout);
        mArtificialintelligencelayout = (RelativeLayout) mContentView.findViewById(R.id.artificialintelligence);
        mQueryRecordsTv = (TextView) mContentView.findViewById(R.id.queryrecords);
        mQueryProvinceRecordTv = (TextView) mContentView.findViewById(R.id.queryprovincerecord);
        mQueryMajorTv = (TextView) mContentView.findViewById(R.id.querymajor);
        mTestprofessionalTv = (TextView) mContentView.findViewById(R.id.testprofessional);
        mProductsIv = mContentView.findViewById(R.id.banner);
        mProvinceTv = (TextView) mContentView.findViewById(R.id.provincetv);
        mSubjectTv = (TextView) mContentView.findViewById(R.id.subjecttv);
        mScoreTv = (TextView) mContentView.findViewById(R.id.scoretv);
        mBaokaoskilllayout = (RelativeLayout) mContentView.findViewById(R.id.baokaoskilllayout);
        mMajorRanklayout = (RelativeLayout) mContentView.findViewById(R.id.majorranklayout);
        mMajorlayout = (RelativeLayout) mContentView.findViewById(R.id.majorlayout);
        mCollegeRanklayout = (RelativeLayout) mContentView.findViewById(R.id.collegeranklayout);
        mChafenlayout = (RelativeLayout) mContentView.findViewById(R.id.checkpointlayout);
        mNewslayout = (RelativeLayout) mContentView.findViewById(R.id.newslayout);
        moveImageView = (DragImageView) mContentView.findViewById(R.id.youhuiimg);

        // All fourteen clickable views share this fragment as their listener, and onClick tells
        // them apart by view id.
        mProvincelayout.setOnClickListener(this);
        mArtificialintelligencelayout.setOnClickListener(this);
        mQueryRecordsTv.setOnClickListener(this);
        mQueryProvinceRecordTv.setOnClickListener(this);
        mQueryMajorTv.setOnClickListener(this);
        mTestprofessionalTv.setOnClickListener(this);
        mBaokaoskilllayout.setOnClickListener(this);
        mMajorRanklayout.setOnClickListener(this);
        mMajorlayout.setOnClickListener(this);
        mCollegeRanklayout.setOnClickListener(this);
        mProductsIv.setOnClickListener(this);
        moveImageView.setOnClickListener(this);
        mChafenlayout.setOnClickListener(this);
        mNewslayout.setOnClickListener(this);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Labels are filled here rather than in onCreateView, after the views exist. The keys read
        // here are "province", "subject_key" and "score", and a maintainer must keep them matching
        // the writers elsewhere.
        String province = SharedPreferencesUtil.getInstance().getString("province");
        String subject = SharedPreferencesUtil.getInstance().getString("subject_key");
        String score = SharedPreferencesUtil.getInstance().getString("score");
        mProvinceTv.setText(province);
        mSubjectTv.setText(subject);
        mScoreTv.setText(score);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. An id not listed here falls out of the switch and does nothing.
        switch (v.getId()) {
            // Banner and draggable image share one branch through case fall-through.
            case R.id.banner:
            case R.id.youhuiimg:
                // TextUtils.isEmpty is true for both null and "", so a missing token and an empty
                // one both lead to the login screen. After login the user is not sent on to the
                // page they tapped.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Opens WebActivity with TYPE "html_major" and product_type "A". The
                    // testprofessional and majorlayout tiles use the same pair when the
                    // "PRODUCT_A" flag is false.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("TYPE", "html_major");
                    intent.putExtra("product_type", "A");
                    startActivity(intent);
                }
                break;
            case R.id.provincelayout:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Forwards the currently stored score so the edit screen can start from it.
                    String score = SharedPreferencesUtil.getInstance().getString("score");
                    Intent intent = new Intent(mContext, ModifyScoreActivity.class);
                    intent.putExtra("score", score);
                    startActivity(intent);
                }
                break;
            case R.id.artificialintelligence:
                // A bare Intent gets its target chosen per branch and is started once. With no
                // token it opens login; with a token and a saved score it opens recommendations;
                // with a token but an empty score it opens ModifyScoreActivity so a score is
                // entered first.
                Intent intent1 = new Intent();
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    intent1.setClass(mContext, LoginActivity.class);
                } else if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("score"))) {
                    intent1.setClass(mContext, IntelligentRecommendationActivity.class);
                } else {
                    intent1.setClass(mContext, ModifyScoreActivity.class);
                }
                startActivity(intent1);
                break;
            case R.id.queryrecords:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, OccupationActivity.class));
                }
                break;
            case R.id.queryprovincerecord:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Batch query page, reached through WebActivity with TYPE "batchquery".
                    Intent intent2 = new Intent(mContext, WebActivity.class);
                    intent2.putExtra("TYPE", "batchquery");
                    startActivity(intent2);
                }
                break;
            case R.id.querymajor:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, ProfessionalActivity.class));
                }
                break;
            case R.id.testprofessional:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Intent intent2 = new Intent(mContext, WebActivity.class);
                    // The "PRODUCT_A" flag defaults to false when absent. False sends the user to
                    // the html_major/product A page; true opens the "testprofessional" web page.
                    boolean order = SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false);
                    if (!order) {
                        intent2.putExtra("TYPE", "html_major");
                        intent2.putExtra("product_type", "A");
                    } else {
                        intent2.putExtra("TYPE", "testprofessional");
                    }
                    startActivity(intent2);
                }
                break;
            case R.id.checkpointlayout:
                // Same shape as the artificial-intelligence branch: the target class is chosen
                // first and there is a single startActivity. The TYPE "check_point" extra is added
                // only on the logged-in path.
                Intent intent4 = new Intent();
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    intent4.setClass(mContext, LoginActivity.class);
                } else {
                    intent4.setClass(mContext, WebActivity.class);
                    intent4.putExtra("TYPE", "check_point");
                }
                startActivity(intent4);
                break;
            case R.id.baokaoskilllayout:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, BaokaoSkillActivity.class));
                }
                break;
            case R.id.majorranklayout:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Ranking page, reached through WebActivity with TYPE "rank".
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("TYPE", "rank");
                    startActivity(intent);
                }
                break;
            case R.id.majorlayout:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Intent intent2 = new Intent(mContext, WebActivity.class);
                    // Same "PRODUCT_A" gate as the testprofessional tile. Here the unlocked page
                    // uses TYPE "yifenyiduan".
                    boolean order = SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false);
                    if (!order) {
                        intent2.putExtra("TYPE", "html_major");
                        intent2.putExtra("product_type", "A");
                    } else {
                        intent2.putExtra("TYPE", "yifenyiduan");
                    }
                    startActivity(intent2);
                }
                break;
            case R.id.collegeranklayout:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, TouDangQueryActivity.class));
                }
                break;
            case R.id.newslayout:
                // The target is chosen per branch and started once, with NewsActivity for users
                // who are logged in.
                Intent intent3 = new Intent();
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("login_token"))) {
                    ToastUtils.showSingleToast("请先登录");
                    intent3.setClass(mContext, LoginActivity.class);
                } else {
                    intent3.setClass(mContext, NewsActivity.class);
                }
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matching removal for the registration in onCreate, using the same TAG.
        ObservableManager.newInstance().removeObserver(TAG, this);
    }

    @Override
    public Void function(Object... args) {
        String postScore = (String) args[0];
        LogUtils.d("postScore>>" + postScore);
        if (!TextUtils.isEmpty(postScore)) {
            mScoreTv.setText(postScore);
        }
        return null;
    }
}
