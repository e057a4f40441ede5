/*
 * Shows one block of server text in one of two modes, picked from the launching intent. With a
 * "major_details" MajorBean it loads that major's introduction by name and renders it as HTML.
 * Otherwise it sets a fixed title and, given a "college_majors" CollegeBean, loads the school's
 * admissions text as plain text while a progress dialog is up. If neither extra is present, no
 * request is made.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.bean.MajorBean;
import wish.education.com.university.bean.MajorDetailsBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.ToastUtils;

public class MajorDetailsSubActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "CollegeDetailsSubActivity";
	private TextView titleTv;
	private TextView mBackBtn;
	private TextView content;
	private MajorBean mb;
	private CollegeBean cb;
	/**
	 * Used only by the brochure request; both of its callbacks cancel the dialog and set this back
	 * to null.
	 */
	private ProgressDialog pd;
	@Override
	public int getLayoutId() {
		return R.layout.major_sub_layout;
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void configViews() {
		titleTv= (TextView) findViewById(R.id.titletv);
		mBackBtn = (TextView) findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(this);
		content= (TextView) findViewById(R.id.content);

		// The major extra takes precedence: the college extra is read only when the major extra is
		// absent.
		mb = (MajorBean) getIntent().getSerializableExtra("major_details");
		if(mb!=null){//专业详情
			obtainMajorDetails(mb);
		}else{//招生简章
			titleTv.setText("招生简章");
			cb=(CollegeBean)getIntent().getSerializableExtra("college_majors");
			if(cb==null){
				return;
			}
			obtainJianzhang(cb);
		}

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == mBackBtn.getId()) {
			finish();
		}
	}

	/**
	 * 根据专业名获取专业详情
	 */
	private void obtainMajorDetails(MajorBean mb) {
		String url="https://edu.example/api/zhuanye?name=" + mb.getMajor_name();

		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<Object>() {
			@Override
			public void onError(Request request, Exception e) {
				// A failed request only shows a toast, and the content view keeps what it had.
				ToastUtils.showSingleToast(R.string.network_error);
			}

			@Override
			public void onResponse(Object response) {
				if (response == null) {
					return;
				}

				try {
					JSONObject jo = new JSONObject(response.toString());
					JSONObject jo1 = jo.optJSONObject("data");
					if (jo1 == null) {
						return;
					}
					LogUtils.d(TAG, "result=" + response.toString());
					Gson g = new Gson();
					MajorDetailsBean detailsBean = g.fromJson(jo1.toString(), MajorDetailsBean.class);
					// With no introduction, the view is left as it was.
					if (detailsBean.getMajor_introduce() == null) {
						return;
					}
					// In Java source the replace target is a backslash followed by n, so
					// two-character escaped sequences are removed, not real newline characters,
					// before Html.fromHtml renders the markup.
					content.setText(Html.fromHtml(detailsBean.getMajor_introduce().replace("\\n", "")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 学校名获取招生简章
	 */
	private void obtainJianzhang(CollegeBean cb) {
		// A new dialog is created only when none is pending.
		if (pd == null) {
			pd = ProgressDialogView.progressLoading(this);
		}
		String url="https://edu.example/api/schools/jianzhang?school=" + cb.getSchool_name();
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<Object>() {
			@Override
			public void onError(Request request, Exception e) {
				// The dialog is closed in both callbacks before any other check, so an empty or
				// unparseable response still removes it.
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
				if (response == null) {
					return;
				}

				try {
					JSONObject jo = new JSONObject(response.toString());
					JSONObject jo1 = jo.optJSONObject("data");
					if (jo1 == null) {
						return;
					}
					LogUtils.d(TAG, "result=" + response.toString());

					// optString gives an empty string when content is missing, which clears the
					// view; this text is set as plain text, unlike the HTML in major mode.
					String s=jo1.optString("content");
					content.setText(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
