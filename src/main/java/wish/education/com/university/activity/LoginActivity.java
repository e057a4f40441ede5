/*
 * Handles phone-number login with an SMS verification code and, through the static postScore(),
 * uploads the stored exam score. getVerifyCode and login both post a JsonParamsBean asynchronously
 * and read the reply's status field: "1" means success, and any other value shows the server's
 * message. A successful login stores the token and phone in SharedPreferencesUtil, notifies
 * MainActivity through ObservableManager and closes the screen. postScore later reads that token
 * and sends its request with a header.
 */
package wish.education.com.university.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.JsonParamsBean;
import wish.education.com.university.constant.Constant;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * @title 登录：手机号 + 验证码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private Button mGetCodeBtn;
    private Button mLoginBtn;

    @Override
    public int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        TextView titleTv = (TextView) findViewById(R.id.titletv);
        titleTv.setText("登录");
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mPhoneEdit = (EditText) findViewById(R.id.phone);
        mCodeEdit = (EditText) findViewById(R.id.code);
        mGetCodeBtn = (Button) findViewById(R.id.getcodeBtn);
        mLoginBtn = (Button) findViewById(R.id.loginBtn);
        mBackBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    /**
     * Dispatches on view id; a click on any other view registered with this listener does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.getcodeBtn:
                getVerifyCode();
                break;
            case R.id.loginBtn:
                login();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Only emptiness is checked here; the format of the phone number is left to the server.
        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showSingleToast("请输入手机号");
            return;
        }
        JsonParamsBean jpb = new JsonParamsBean();
        jpb.setTelephone(phone);
        jpb.setOperation(Constant.OPERATION);
        OkHttpClientManager.postAsyn(Constant.GET_VERIFY_CODE_URL, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    // Status is compared as a string. A numeric 1 in the JSON also matches,
                    // because optString turns it into "1".
                    if ("1".equals(obj.optString("status"))) {
                        ToastUtils.showSingleToast("验证码已发送");
                    } else {
                        ToastUtils.showSingleToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, jpb);
    }

    /**
     * 登录，成功后保存token和手机号
     */
    private void login() {
        // Declared final so the asynchronous callback can store the number once the reply arrives.
        final String phone = mPhoneEdit.getText().toString().trim();
        // The code is sent as entered, even when it is empty; only the phone number is checked
        // before posting.
        String code = mCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showSingleToast("请输入手机号");
            return;
        }
        JsonParamsBean jpb = new JsonParamsBean();
        jpb.setTelephone(phone);
        jpb.setCode(code);
        OkHttpClientManager.postAsyn(Constant.LOGIN_URL, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    JSONObject data = obj.optJSONObject("data");
                    // Login counts as successful only with status "1", a data object and a
                    // non-empty token. Any other reply shows the server message and keeps the
                    // screen open.
                    if (!"1".equals(obj.optString("status")) || data == null
                            || TextUtils.isEmpty(data.optString("token"))) {
                        ToastUtils.showSingleToast(obj.optString("message"));
                        return;
                    }
                    // The token and phone are written before the notification, so any observer
                    // that reads preferences in response sees the new token.
                    SharedPreferencesUtil.getInstance().putString(Constant.LOGIN_TOKEN, data.optString("token"));
                    SharedPreferencesUtil.getInstance().putString(Constant.TELEPHONE_KEY, phone);
                    //通知首页刷新权限
                    ObservableManager.newInstance().notify(MainActivity.TAG, true);
                    // The screen finishes only on success, so after a failure the user can retry
                    // with the same inputs.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, jpb);
    }

    /**
     * 提交成绩（登录状态下），成功后通知ExaminationFragment刷新分数
     */
    public static void postScore() {
        // Declared final so the success callback can forward the same score that was sent to
        // ExaminationFragment.
        final String score = SharedPreferencesUtil.getInstance().getString(Constant.SCORE_KEY);
        // The score, province id, subject id and token all come from preferences, so they must
        // have been saved beforehand. postScore itself does not check whether any of them exists.
        String token = SharedPreferencesUtil.getInstance().getString(Constant.LOGIN_TOKEN);
        JsonParamsBean jpb = new JsonParamsBean();
        jpb.setScore(score);
        jpb.setProvinceId(SharedPreferencesUtil.getInstance().getString(Constant.PROVINCEID_KEY));
        jpb.setSubjectId(SharedPreferencesUtil.getInstance().getString(Constant.SUBJECTID_KEY));
        // The token is passed as a separate argument for the header-posting helper rather than
        // inside the JSON body.
        OkHttpClientManager.postAsynWithHeader(Constant.POST_SCORE_URL, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    if ("1".equals(obj.optString("status"))) {
                        // The success flag is persisted so other code can tell the score has
                        // reached the server. On a failed status the flag is left as it was.
                        SharedPreferencesUtil.getInstance().putBoolean(Constant.SCORE_POST_SUCCESS, true);
                        ObservableManager.newInstance().notify("ExaminationFragment", score);
                    } else {
                        ToastUtils.showSingleToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, token, jpb);
    }
}
