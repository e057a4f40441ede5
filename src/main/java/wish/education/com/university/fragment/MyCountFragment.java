/*
 * Account page whose entries depend on whether a login token is stored in SharedPreferencesUtil;
 * it also hosts ExaminationFragment in a child container below them. refreshLoginState recomputes
 * visibility in onResume and whenever onHiddenChanged reports that the page is shown again, since
 * a hide/show switch does not run onResume. Taps open the login, order, product or contact web
 * screens. Logout clears the stored token, telephone and three product flags, then refreshes the
 * page in place.
 */
package wish.education.com.university.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wish.education.com.university.R;
import wish.education.com.university.activity.LoginActivity;
import wish.education.com.university.activity.MyOrderActivity;
import wish.education.com.university.activity.ProductsActivity;
import wish.education.com.university.activity.WebActivity;
import wish.education.com.university.constant.Constant;
import wish.education.com.university.utils.SharedPreferencesUtil;

/**
 * @title 我的：登录状态、订单、会员服务、联系我们、退出登录，下方为 ExaminationFragment
 */
public class MyCountFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used to inflate the layout and to build Intents; null before attach.
     */
    private Context mContext;
    private View mContentView;
    private TextView mPhoneTv;
    private TextView mLoginTv;
    private TextView mMyOrderTv;
    private TextView mVipServiceTv;
    private TextView mContactTv;
    private TextView mLogoutTv;

    public static MyCountFragment newInstance() {
        return new MyCountFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = View.inflate(mContext, R.layout.fragment_my_count_layout, null);
        ((TextView) mContentView.findViewById(R.id.titletv)).setText("我的");
        mContentView.findViewById(R.id.btn_back).setVisibility(View.GONE);
        mPhoneTv = (TextView) mContentView.findViewById(R.id.phonetv);
        mLoginTv = (TextView) mContentView.findViewById(R.id.logintv);
        mMyOrderTv = (TextView) mContentView.findViewById(R.id.myordertv);
        mVipServiceTv = (TextView) mContentView.findViewById(R.id.vipservicetv);
        mContactTv = (TextView) mContentView.findViewById(R.id.contacttv);
        mLogoutTv = (TextView) mContentView.findViewById(R.id.logouttv);
        // This fragment is the single listener for all five entries; onClick tells them apart by
        // view id.
        mLoginTv.setOnClickListener(this);
        mMyOrderTv.setOnClickListener(this);
        mVipServiceTv.setOnClickListener(this);
        mContactTv.setOnClickListener(this);
        mLogoutTv.setOnClickListener(this);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 高考信息页作为子Fragment放在入口下方
        if (getChildFragmentManager().findFragmentById(R.id.examinationlayout) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.examinationlayout, ExaminationFragment.newInstance()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so a login finished in LoginActivity shows without any
        // other call.
        refreshLoginState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the page is shown; hiding it leaves the views as they are.
        if (!hidden) {
            refreshLoginState();
        }
    }

    /**
     * 已登录显示手机号和各入口，未登录只显示登录入口（联系我们始终可用）
     */
    private void refreshLoginState() {
        // Guards calls made before onCreateView has set the views, while every TextView field is
        // still null.
        if (mContentView == null) return;
        // Logged in means a non-empty stored token. TextUtils.isEmpty treats both null and the
        // empty string written by logout as logged out.
        boolean login = !TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString(Constant.LOGIN_TOKEN));
        // The number is set even while the row is hidden, so the text is ready when the row
        // appears.
        mPhoneTv.setText(SharedPreferencesUtil.getInstance().getString(Constant.TELEPHONE_KEY));
        mPhoneTv.setVisibility(login ? View.VISIBLE : View.GONE);
        mLoginTv.setVisibility(login ? View.GONE : View.VISIBLE);
        mMyOrderTv.setVisibility(login ? View.VISIBLE : View.GONE);
        mVipServiceTv.setVisibility(login ? View.VISIBLE : View.GONE);
        mLogoutTv.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logintv:
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.myordertv:
                startActivity(new Intent(mContext, MyOrderActivity.class));
                break;
            case R.id.vipservicetv:
                startActivity(new Intent(mContext, ProductsActivity.class));
                break;
            case R.id.contacttv:
                // The TYPE extra tells WebActivity which page to show.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra(WebActivity.TYPE, WebActivity.CONTACT_TYPE);
                startActivity(intent);
                break;
            case R.id.logouttv:
                // Logout only changes local preferences: it overwrites the token, the telephone
                // and the PRODUCT_A, PRODUCT_B and PRODUCT_C flags, and no request is sent from
                // here.
                SharedPreferencesUtil.getInstance().putString(Constant.LOGIN_TOKEN, "");
                SharedPreferencesUtil.getInstance().putString(Constant.TELEPHONE_KEY, "");
                SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_A", false);
                SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_B", false);
                SharedPreferencesUtil.getInstance().putBoolean("PRODUCT_C", false);
                // Refreshes directly, because a click inside the page does not trigger onResume.
                refreshLoginState();
                break;
        }
    }
}
