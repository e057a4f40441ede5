/*
 * Hosts a four-tab screen whose tabs swap fragments inside one container, and starts three
 * background requests that cache server data for the rest of the app. configViews looks up
 * fragments restored under their tags, connects the four tab layouts to onClick and selects the
 * first tab. Each tab tap goes through setNavigationLayout, which hides every known fragment,
 * recolors the tab bar and then shows or lazily adds the chosen fragment in a single transaction.
 * checkPrivileges and getUserInfo run only when a login token is stored and write their results to
 * shared preferences and the application object, while obtainCollegeTags needs no token. The
 * activity registers itself with ObservableManager under TAG so that a call to function with true
 * reruns checkPrivileges, and unregisters in onDestroy.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import wish.education.com.university.EducationApplication;
import wish.education.com.university.R;
import wish.education.com.university.bean.CategoryBean;
import wish.education.com.university.bean.PrivilegesBean;
import wish.education.com.university.bean.UserBean;
import wish.education.com.university.fragment.CollegeFragment;
import wish.education.com.university.fragment.HotNewsFragment;
import wish.education.com.university.fragment.MainFragment;
import wish.education.com.university.fragment.MyCountFragment;
import wish.education.com.university.listener.Function;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener,Function<Void, Object> {

	public static final String TAG ="MainActivity";

	/**
	 * Tags under which each tab fragment is added in setNavigationLayout and looked up again in
	 * configViews; both uses must be the same string, or a recreated activity would find nothing
	 * and add a second copy of the fragment.
	 */
	private String mainTag = "mMainFragment";
	private String hotNewsTag = "mHotNewsFragment";
	private String collegeTag = "mCollegeFragment";
	private String myCountTag = "mMyCountFragment";
	private FragmentManager mFragmentManager;
	private FrameLayout mContent;
	
	private RelativeLayout mHomeLayout;
	private RelativeLayout mHotNewsLayout;
	private RelativeLayout mDiscoverLayout;
	private RelativeLayout mCountLayout;
	
	private ImageView mHomeImage;
	private ImageView mHotNewsImage;
	private ImageView mDiscoverImage;
	private ImageView mCountImage;
	
	private TextView mHomeText;
	private TextView mHotNewsText;
	private TextView mDiscoverText;
	private TextView mCountText;

	/**
	 * Null until the tab is first selected or restored by tag; once set, a fragment is only hidden
	 * and shown, never removed, so its views and state last as long as the activity.
	 */
	private MainFragment mMainFragment;
	private HotNewsFragment mHotNewsFragment;
	private CollegeFragment mCollegeFragment;
	private MyCountFragment mMyCountFragment;
	
	public String mSubject;
	public String mProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}
	
	@Override
	public void initDatas() {
		// Registers this activity under TAG with ObservableManager; onDestroy removes it with the
		// same key, so the two keys must stay equal.
		ObservableManager.newInstance().registerObserver(TAG, this);
		// The three requests do not depend on each other's results; the two that need a login
		// token return early without one.
		checkPrivileges(); //校验权限
		//获取院校大类标签
		obtainCollegeTags();
		//获取用户信息
		getUserInfo();
	}

	@Override
	public void configViews() {
		mFragmentManager = getSupportFragmentManager();
		// A recreated activity gets back the tab fragments it had added, under their tags.
		mMainFragment = (MainFragment) mFragmentManager.findFragmentByTag(mainTag);
		mHotNewsFragment = (HotNewsFragment) mFragmentManager.findFragmentByTag(hotNewsTag);
		mCollegeFragment = (CollegeFragment) mFragmentManager.findFragmentByTag(collegeTag);
		mMyCountFragment = (MyCountFragment) mFragmentManager.findFragmentByTag(myCountTag);
		mContent = (FrameLayout) findViewById(R.id.frameView);
		mHomeLayout = (RelativeLayout) findViewById(R.id.tab_homepage_layout);
		mHotNewsLayout = (RelativeLayout) findViewById(R.id.tab_hot_news_layout);
		mDiscoverLayout = (RelativeLayout) findViewById(R.id.tab_discover_layout);
		mCountLayout = (RelativeLayout) findViewById(R.id.tab_count_layout);
		
		mHomeImage = (ImageView) findViewById(R.id.tab_homepage_img);
		mHotNewsImage = (ImageView) findViewById(R.id.tab_hot_news_img);
		mDiscoverImage = (ImageView) findViewById(R.id.tab_discover_img);
		mCountImage = (ImageView) findViewById(R.id.tab_count_img);
		
		mHomeText = (TextView) findViewById(R.id.tab_homepage_text);
		mHotNewsText = (TextView) findViewById(R.id.tab_hot_news_text);
		mDiscoverText = (TextView) findViewById(R.id.tab_discover_text);
		mCountText = (TextView) findViewById(R.id.tab_count_text);
		
		mHomeLayout.setOnClickListener(this);
		mHotNewsLayout.setOnClickListener(this);
		mDiscoverLayout.setOnClickListener(this);
		mCountLayout.setOnClickListener(this);
		// Selects the home tab at start; on a recreated activity the MainFragment found by tag is
		// shown rather than added again.
		setNavigationLayout(0);
	}

	@Override
	public void onClick(View v) {
		
		// Each tab layout maps to a fixed position from 0 to 3 in setNavigationLayout; other ids
		// are ignored.
		switch (v.getId()) {
		case R.id.tab_homepage_layout:
			setNavigationLayout(0);
			break;
		case R.id.tab_hot_news_layout:
			setNavigationLayout(1);
			break;
		case R.id.tab_discover_layout:
			setNavigationLayout(2);
			break;
		case R.id.tab_count_layout:
			setNavigationLayout(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Switches the visible tab in one transaction: all existing fragments are hidden, the chosen
	 * tab's icon and text are highlighted and the other three turn gray, and the chosen fragment
	 * is shown or, on its first selection, created and added under its tag. For example, the first
	 * tap on hot news hides MainFragment, creates HotNewsFragment and adds it under hotNewsTag; a
	 * later tap on home hides both and shows the existing MainFragment. A position outside 0 to 3
	 * leaves every fragment hidden.
	 */
	private void setNavigationLayout(int position) {
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		// Hiding everything first leaves only the chosen fragment visible after the commit, even
		// when the tab that is already visible is selected again.
		hideFragments(transaction);
		switch (position) {
		case 0:
			mHomeImage.setImageResource(R.drawable.home_tab_pressed);
			mHomeText.setTextColor(ContextCompat.getColor(this, R.color.lightblue));
			
			mHotNewsImage.setImageResource(R.drawable.hot_news);
			mHotNewsText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			mDiscoverImage.setImageResource(R.drawable.discover_tab_normal);
			mDiscoverText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			mCountImage.setImageResource(R.drawable.count_tab_normal);
			mCountText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			if (null == mMainFragment) {
				mMainFragment = MainFragment.newInstance();
				transaction
						.add(R.id.frameView, mMainFragment, mainTag);
			} else {
				transaction.show(mMainFragment);
			}
			break;
		case 1:
			mHotNewsImage.setImageResource(R.drawable.hot_news_bule);
			mHotNewsText.setTextColor(ContextCompat.getColor(this, R.color.lightblue));
			
			mHomeImage.setImageResource(R.drawable.home_tab_normal);
			mHomeText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			mDiscoverImage.setImageResource(R.drawable.discover_tab_normal);
			mDiscoverText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			mCountImage.setImageResource(R.drawable.count_tab_normal);
			mCountText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			if (null == mHotNewsFragment) {
				mHotNewsFragment = HotNewsFragment.newInstance();
				transaction
						.add(R.id.frameView, mHotNewsFragment, hotNewsTag);
			} else {
				transaction.show(mHotNewsFragment);
			}
			break;
		case 2:
			mDiscoverImage.setImageResource(R.drawable.discover_tab_pressed);
			mDiscoverText.setTextColor(ContextCompat.getColor(this, R.color.lightblue));
			
			mHotNewsImage.setImageResource(R.drawable.hot_news);
			mHotNewsText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			mHomeImage.setImageResource(R.drawable.home_tab_normal);
			mHomeText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			mCountImage.setImageResource(R.drawable.count_tab_normal);
			mCountText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			if (null == mCollegeFragment) {
				mCollegeFragment = CollegeFragment.newInstance();
				transaction
						.add(R.id.frameView, mCollegeFragment, collegeTag);
			} else {
				transaction.show(mCollegeFragment);
			}
			break;
		case 3:
			mCountImage.setImageResource(R.drawable.count_tab_pressed);
			mCountText.setTextColor(ContextCompat.getColor(this, R.color.lightblue));
			
			mHotNewsImage.setImageResource(R.drawable.hot_news);
			mHotNewsText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			mHomeImage.setImageResource(R.drawable.home_tab_normal);
			mHomeText.setTextColor(ContextCompat.getColor(this, R.color.gray));
			
			mDiscoverImage.setImageResource(R.drawable.discover_tab_normal);
			mDiscoverText.setTextColor(ContextCompat.getColor(this, R.color.gray));

			if (null == mMyCountFragment) {
				mMyCountFragment = MyCountFragment.newInstance();
				transaction
						.add(R.id.frameView, mMyCountFragment, myCountTag);
			} else {
				transaction.show(mMyCountFragment);
			}
			break;
			
		}
		// The fragment changes take effect only with this commit, while the icon and color changes
		// above apply at once.
		transaction.commit();
	}
	
	/**
	 * Null fields are skipped, so tabs that were never opened are left out of the transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mMainFragment != null) {
			transaction.hide(mMainFragment);
		}
		if (mHotNewsFragment != null) {
			transaction.hide(mHotNewsFragment);
		}
		if (mCollegeFragment != null) {
			transaction.hide(mCollegeFragment);
		}
		if (mMyCountFragment != null) {
			transaction.hide(mMyCountFragment);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	/**
	 *权限校验 
	 */
	public void checkPrivileges() {
		// Without a stored login token no request is made, and the stored PRODUCT flags keep their
		// previous values.
		String sToken=SharedPreferencesUtil.getInstance().getString("login_token");
		if(TextUtils.isEmpty(sToken)){
			return;
		}
		OkHttpClientManager.getInstance();
		// The token is sent as a header value; onError is empty, so a failed request also leaves
		// the stored flags unchanged.
		OkHttpClientManager.getAsynWithHeader("https://edu.example/api/privileges",sToken, new OkHttpClientManager.ResultCallback<Object>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}

			@Override
			public void onResponse(Object result) {
				if(result==null){
					return;
				}
				LogUtils.d("checkPrivileges>>"+result.toString());
				
				if(TextUtils.isEmpty(result.toString())){
					return;
				}
				try {
					JSONObject jo=new JSONObject(result.toString());
					JSONArray ja=jo.optJSONArray("data");
					// A missing or empty data array means no privileges, so all three PRODUCT
					// flags are cleared.
					if(ja==null||ja.length()==0){
						SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_A", false);
						SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_B", false);
						SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_C", false);
						return;
					}
					Gson g=new Gson();
					List<PrivilegesBean> dataList =g.fromJson(ja.toString(), new TypeToken< List<PrivilegesBean>>() {}.getType());
					// Codes "A", "B" and "C" each set their own flag to true; flags whose codes
					// are absent from a non-empty list are not reset here.
					for (int i = 0; i < dataList.size(); i++) {
						PrivilegesBean pb=dataList.get(i);
						if(pb.getCode().equals("A")){
							SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_A", true);
						}else if(pb.getCode().equals("B")){
							SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_B", true);
						}else if(pb.getCode().equals("C")){
							SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_C", true);
						}else{
							SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_A", false);
							SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_B", false);
							SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_C", false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	/**
	 * 获取院校大类标签
	 */
	private void obtainCollegeTags(){
		// Fetches the college category list without a token; onError is empty, so a failure leaves
		// the previously stored tags in place.
		OkHttpClientManager.getAsyn("https://edu.example/api/collegecategories", new OkHttpClientManager.ResultCallback<Object>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(Object result) {
				
				if(result==null){
					return;
				}
				try {
					JSONObject jo=new JSONObject(result.toString());
					JSONArray ja=jo.optJSONArray("data");
					if(ja==null){
						return;
					}
					Gson g=new Gson();
					List<CategoryBean> dataList =g.fromJson(ja.toString(), new TypeToken< List<CategoryBean>>() {}.getType());
					
					// An empty list returns before anything is written, so the stored tags are not
					// replaced with nothing.
					if(dataList==null||dataList.size()==0){
						return;
					}
					
					// Only labels are kept, in server order: data [{label:"X"}, {label:"Y"}]
					// stores ["X","Y"] under CATEGORYTAG_KEY.
					List<String> tagList = new ArrayList<>();
					for (CategoryBean cb:dataList){
						tagList.add(cb.getLabel());
					}
					SharedPreferencesUtil.getInstance().putList("CATEGORYTAG_KEY", tagList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}


	/**
	 * 根据token值获取用户信息
	 */
	public void getUserInfo() {
		// As in checkPrivileges, no stored token means no request and the current user stays as it
		// was.
		String sToken=SharedPreferencesUtil.getInstance().getString("login_token");
		if(TextUtils.isEmpty(sToken)){
			return;
		}
		OkHttpClientManager.getAsynWithHeader("https://edu.example/api/users/myinfo", sToken,new OkHttpClientManager.ResultCallback<Object>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(Object result) {
				if(result==null){
					return;
				}

				LogUtils.d("getUserVipCount>>"+result.toString());
				if(TextUtils.isEmpty(result.toString())){
					return;
				}
				try {
					JSONObject jo=new JSONObject(result.toString());
					// The user record is the data object; if that object is missing, or Gson turns
					// it into null, the current user is left untouched.
					JSONObject jo1=jo.optJSONObject("data");
					if(jo1==null){
						return;
					}
					Gson g=new Gson();
					UserBean userBean =g.fromJson(jo1.toString(), UserBean.class);
					if(userBean==null){
						return;
					}
					// Replaces the application-wide user with the fetched one.
					EducationApplication.getsInstance().setUb(userBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * params[0] must be a non-null Boolean, because it is cast and unboxed; true reruns
	 * checkPrivileges with whatever token is stored, and false does nothing.
	 */
	@Override
	public Void function(Object... params) {
		boolean login=(Boolean) params[0];
		if(login){
			checkPrivileges(); //校验权限
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the same TAG used in initDatas, so the manager no longer has this
		// activity under that key.
		ObservableManager.newInstance().removeObserver(TAG,this);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling finishes this activity, the application's exitApp is
		// called as well.
		super.onBackPressed();
		//退出程序
		EducationApplication.getsInstance().exitApp();
	}
}
