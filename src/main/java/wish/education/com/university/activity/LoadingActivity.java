/*
 * Splash screen that sends device details, caches the subject list and then moves on once
 * permissions are granted. configViews checks the permissions array and either opens
 * PermissionsActivity or schedules MyRunnable after SHOWTIME; onActivityResult schedules it when
 * permissions come back granted and otherwise repeats the check. MyRunnable uses a stored
 * first-open flag to pick StudentsInfoActivity on the first run and MainActivity after that, then
 * finishes the splash.
 */
package wish.education.com.university.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.JsonParamsBean;
import wish.education.com.university.bean.SubjectBean;
import wish.education.com.university.utils.AppUtils;
import wish.education.com.university.utils.DeviceUtils;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.PermissionsChecker;
import wish.education.com.university.utils.SharedPreferencesUtil;

/**
 * @title 启动页
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Splash delay in milliseconds before MyRunnable runs.
     */
    private static final int SHOWTIME = 2000;
    private PermissionsChecker mPermissionsChecker;
    private static final int REQUEST_CODE = 0;
    private boolean isFirstOpen = false;
    /**
     * Permissions checked by PermissionsChecker in onInit and requested through
     * PermissionsActivity when any are reported lacking.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    public int getLayoutId() {
        return R.layout.loading_layout;
    }

    @Override
    public void initDatas() {
        postDeviceInfo();
        obtainSubjects();
    }

    @Override
    public void configViews() {
        mPermissionsChecker = new PermissionsChecker(this);
        onInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, permissions);
    }

    private void onInit(){
        if (mPermissionsChecker.lacksPermissions(permissions)) {
            startPermissionsActivity();
        } else {
            AppUtils.runOnUIDelayed(new MyRunnable(), SHOWTIME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted result for REQUEST_CODE schedules the start; any other result, including
        // a different request code, goes back to onInit, which reopens the permission screen while
        // lacksPermissions still reports missing ones.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED){// 权限已经申请成功
            AppUtils.runOnUIDelayed(new MyRunnable(), SHOWTIME);
            return;
        }else{
            onInit();
        }
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // The stored flag defaults to false, so a fresh install reads false, saves true and
            // opens StudentsInfoActivity once; later launches read true and open MainActivity.
            isFirstOpen = SharedPreferencesUtil.getInstance().getBoolean("isFirstOpen_key", isFirstOpen);
            Intent intent = new Intent();
            if (!isFirstOpen) {
                isFirstOpen = true;
                SharedPreferencesUtil.getInstance().putBoolean("isFirstOpen_key", isFirstOpen);
                intent.setClass(LoadingActivity.this, StudentsInfoActivity.class);
            } else {
                intent.setClass(LoadingActivity.this, MainActivity.class);
            }
            startActivity(intent);
            // Finishing removes the splash so back navigation from the next screen does not return
            // to it.
            finish();
        }
    }

    /**
     * 获取科目信息
     */
    private void obtainSubjects() {
        // A non-empty cached list skips the request, so subjects are downloaded only until one
        // download succeeds and is saved.
        List<SubjectBean> list = SharedPreferencesUtil.getInstance().getList("subject_list_key", SubjectBean[].class);
        if (list != null && list.size() > 0) {
            return;
        }
        String url = "http://edu.example/api/subjects";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("obtain subjects failed.");
            }

            @Override
            public void onResponse(Object response) {
                if (TextUtils.isEmpty(response.toString())) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray ja = jsonObject.optJSONArray("data");
                    // A missing or empty "data" array, or an empty parsed list, saves nothing and
                    // leaves the cache empty, so the next launch tries again.
                    if (ja == null || ja.length() == 0) {
                        return;
                    }
                    Gson gson = new Gson();
                    List<SubjectBean> list = gson.fromJson(ja.toString(), new TypeToken<List<SubjectBean>>() {
                    }.getType());
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // Saved under the same key read at the top of this method, which is what makes
                    // later launches skip the request.
                    SharedPreferencesUtil.getInstance().putList("subject_list_key", list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传用户设备信息
     */
    private void postDeviceInfo() {
        String url = "http://edu.example/api/deviceinfos";
        JsonParamsBean jpb = new JsonParamsBean();
        jpb.setModel(DeviceUtils.getDeviceName());
        jpb.setOs(String.valueOf(DeviceUtils.getDeviceSDK()));
        jpb.setSn(DeviceUtils.getSerialNumber());
        // Sent without a token header; the reply is only logged and a failure is ignored, so
        // MyRunnable's navigation does not depend on this request.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                LogUtils.d("postDeviceInfo response:" + response.toString());
            }
        }, jpb);
    }

    @Override
    public void onClick(View v) {

    }

}
