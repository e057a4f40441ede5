/*
 * Shows the validity period of the user's privilege with code "A" on the order screen. configViews
 * binds the title, the back button and the two date labels, then calls checkPrivileges.
 * checkPrivileges skips the request when no login token is stored. The response's "data" array is
 * parsed with Gson into PrivilegesBean items, and each item coded "A" passes its begin and expiry
 * strings to updateExpired. If several items match, the dates of the last one stay on screen.
 */
package wish.education.com.university.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.PrivilegesBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTitle;
    private TextView mBack;
    private TextView mBeginExpirydate;
    private TextView mEndExpirydate;


    @Override
    public void configViews() {
        mTitle = (TextView) findViewById(R.id.titletv);
        mBack = (TextView) findViewById(R.id.btn_back);
        mBeginExpirydate = (TextView) findViewById(R.id.begin_expirydate);
        mEndExpirydate = (TextView) findViewById(R.id.end_expirydate);
        mBack.setOnClickListener(this);

        mTitle.setText("我的订单");
        checkPrivileges();
    }

    @Override
    public void initDatas() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.order_layout;
    }


    /**
     * Sends the stored "login_token" with a GET through OkHttpClientManager's header variant. The
     * result arrives later in the callback, so the date labels keep their layout text until a
     * response is handled.
     */
    public void checkPrivileges(){
        String token = SharedPreferencesUtil.getInstance().getString("login_token");
        if(TextUtils.isEmpty(token)){
            return;
        }

        String url = "https://university.example/api/privileges";
        OkHttpClientManager.getInstance().getAsynWithHeader(url, token,new OkHttpClientManager.ResultCallback(){
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if(response == null){
                    return;
                }

                LogUtils.d("checkPrivileges>>"+response.toString());
                // An empty body can't be parsed as a JSON object, so it is dropped here, before
                // the JSONObject constructor runs.
                if(TextUtils.isEmpty(response.toString())){
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray data = jsonObject.optJSONArray("data");

                    Gson gson = new Gson();
                    List<PrivilegesBean> mPrivilegesBean = gson.fromJson(data.toString(),new TypeToken<List<PrivilegesBean>>(){}.getType());
                    for(int i = 0;i<mPrivilegesBean.size();i++){
                        PrivilegesBean bean = mPrivilegesBean.get(i);
                        // Only entries with code "A" update the labels; entries with other codes
                        // are parsed but ignored.
                        if(bean.getCode().equals("A")){
                            String beginAt = bean.getBeginAt();
                            String expiredAt = bean.getExpiredAt();

                            updateExpired(beginAt,expiredAt);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps only the first eight characters of each value, so both strings must be at least eight
     * characters long. A twelve-character value, for instance, shows just its leading eight after
     * the label prefix.
     */
    private void updateExpired(String beginAt, String expiredAt) {
        mBeginExpirydate.setText("生效日期："+beginAt.substring(0,8));
        mEndExpirydate.setText("失效日期："+expiredAt.substring(0,8));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
