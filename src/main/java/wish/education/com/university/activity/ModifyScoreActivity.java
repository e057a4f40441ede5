/*
 * Lets the user edit the exam score, showing the stored province and subject next to it. The score
 * field starts from the score intent extra. Confirming a non-empty score stores it in preferences
 * and pushes it to the recommendation screen. The score is then pushed to ExaminationFragment when
 * there is no login token, or submitted through LoginActivity.postScore when there is one. Tapping
 * the province row opens StudentsInfoActivity and closes this screen.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wish.education.com.university.R;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

public class ModifyScoreActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ModifyScoreActivity.class.getName();
    @Override
    public int getLayoutId() {
        return R.layout.modify_score_layout;
    }

    private String score ;
    @Override
    public void initDatas() {
        Intent intent = getIntent();
        // Read before configViews runs updateProvince, which puts it in the score field; a missing
        // extra leaves the field empty.
        score = intent.getStringExtra("score");
    }

    @Override
    public void configViews() {
        TextView titleTv = (TextView) findViewById(R.id.titletv);
        titleTv.setText("高考成绩");
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mScoreEdit = (EditText) findViewById(R.id.score);
        mRankingEdit = (EditText) findViewById(R.id.ranking);
        mProvinceTv = (TextView) findViewById(R.id.provincetv);
        mSubjectTv = (TextView) findViewById(R.id.subjecttv);
        mProvincelayout = (RelativeLayout) findViewById(R.id.provincelayout);
        mProvincelayout.setOnClickListener(this);
        mConfirmBtn = (Button) findViewById(R.id.confirmBtn);
        mConfirmBtn.setOnClickListener(this);
        updateProvince();
    }

    /**
     * Province and subject are display-only here and always come from preferences; changing them
     * goes through the province row.
     */
    private void updateProvince() {//更新省份、科目和分数
        mProvinceTv.setText(SharedPreferencesUtil.getInstance()
                .getString("province"));
        mSubjectTv.setText(SharedPreferencesUtil.getInstance()
                .getString("subject_key"));

        mScoreEdit.setText(score);
    }

    private TextView mBackBtn;
    private EditText mScoreEdit;
    private EditText mRankingEdit;
    private TextView mProvinceTv;
    private TextView mSubjectTv;
    private RelativeLayout mProvincelayout;
    private Button mConfirmBtn;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.provincelayout:
                // This screen is finished after starting StudentsInfoActivity, so back does not
                // return to it.
                startActivity(new Intent(this,StudentsInfoActivity.class));
                finish();
                break;
            case R.id.confirmBtn:
                String scoreStr =  mScoreEdit.getText().toString();
                // Only an empty field is rejected; the toast appears and the screen stays open.
                if(TextUtils.isEmpty(scoreStr)){
                    ToastUtils.showSingleToast("分数不能为空");
                    return;
                }
                // The score is stored before any observer is notified or the score is posted.
                SharedPreferencesUtil.getInstance().putString("score",scoreStr);
                ObservableManager.newInstance().notify(IntelligentRecommendationActivity.TAG,scoreStr);
                // An empty login_token means the user is not logged in, so the score is only
                // passed to ExaminationFragment observers and not sent to the server.
                if(TextUtils.isEmpty(SharedPreferencesUtil.getInstance()
                        .getString("login_token"))){//未登录的状态
                    ObservableManager.newInstance().notify("ExaminationFragment",scoreStr);
                }else{//登录情况下，直接提交成绩
                    // post_success is set to false just before each submission, so its value
                    // afterwards can only come from this call.
                    SharedPreferencesUtil.getInstance().putBoolean("post_success",false);//重置提交成绩位
                    LoginActivity.postScore();
                }

                // Reached only after a non-empty score was handled; an empty score returns earlier
                // and keeps the screen open.
                finish();
                break;
        }
    }
}
