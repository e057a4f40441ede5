/*
 * Shows one exam-tip article. The id from the "list_item_id" extra is appended as a path segment
 * to DISCOVERY_SKILLS_URL, and the reply's title and content fill the header and body text views.
 */
package wish.education.com.university.activity;

import android.view.View;
import android.widget.TextView;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.constant.Constant;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ToastUtils;

/**
 * @title 报考技巧详情，id 由 FindFragment 以 list_item_id 传入
 */
public class SkillsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private TextView titleTv;
    private TextView content;
    private String id;

    @Override
    public int getLayoutId() {
        return R.layout.skills_layout;
    }

    @Override
    public void initDatas() {
        // Read in initDatas so it is set before configViews starts the request. If the extra is
        // missing, id is null and the URL ends in "/null".
        id = getIntent().getStringExtra("list_item_id");
    }

    @Override
    public void configViews() {
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        content = (TextView) findViewById(R.id.content);
        mBackBtn.setOnClickListener(this);
        obtainSkill();
    }

    private void obtainSkill() {
        // For an id of 42, for example, the request goes to DISCOVERY_SKILLS_URL + "/42".
        OkHttpClientManager.getAsyn(Constant.DISCOVERY_SKILLS_URL + "/" + id, new OkHttpClientManager.ResultCallback() {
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
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("data");
                    // Without a data object, the title and the body both stay empty.
                    if (data == null) {
                        return;
                    }
                    // The header title view is reused for the article heading. optString gives an
                    // empty string for a missing field.
                    titleTv.setText(data.optString("title"));
                    content.setText(data.optString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackBtn.getId()) {
            finish();
        }
    }
}
