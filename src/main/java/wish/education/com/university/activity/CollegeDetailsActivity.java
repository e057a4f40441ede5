/*
 * Shows one college's details: a header of public views and a two-tab pager with an introduction
 * page and a majors-and-scores page. configViews reads the "schoolId" extra first, because
 * initViewPager passes it to both fragments' factory methods. Then it binds the pager to the
 * TabLayout, which takes its tab labels from the adapter's page titles. This class only looks up
 * the header views and never fills them or collegeBean; they are public so other code can reach
 * them.
 */
package wish.education.com.university.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.fragment.CollegeIntroductionFragment;
import wish.education.com.university.fragment.CollegeScoreInfoFragment;

/**
 * 院校详情
 */

public class CollegeDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CollegeDetailsActivity.class.getSimpleName();
    private TextView mBackBtn;
    private TextView titleTv;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Used as the adapter's page titles; their order must match the order of fragmentList.
     */
    private String[] tabs = {"学校简介","专业及分数"};
    private List<Fragment> fragmentList;
    private CollegeIntroductionFragment mCollegeIntroductionFragment;
    private CollegeScoreInfoFragment mCollegeScoreInfoFragment;
    private String schoolId;
    public CollegeBean collegeBean;
    public ImageView collegeLogo;
    public TextView name,address,phoneNumber,subject;

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        phoneNumber = (TextView) findViewById(R.id.phonenumber);
        subject = (TextView) findViewById(R.id.subject);
        collegeLogo = (ImageView) findViewById(R.id.colleagelogo);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Must be read before initTabLayout, which builds the fragments from it.
        schoolId = getIntent().getStringExtra("schoolId");

        initTabLayout();
    }

    private void initTabLayout(){
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The indicator height is given in pixels, not dp.
        mTabLayout.setSelectedTabIndicatorHeight(5);
        // setupWithViewPager below removes these tabs and rebuilds them from the adapter's page
        // titles, so these labels only last until then.
        for (int i=0;i<tabs.length;i++){
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs[i]));
        }
        // The adapter has to be set before setupWithViewPager, which reads its count and titles.
        initViewPager();
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initViewPager(){
        fragmentList = new ArrayList<>();
        mCollegeIntroductionFragment = CollegeIntroductionFragment.newInstance(schoolId);
        fragmentList.add(mCollegeIntroductionFragment);
        mCollegeScoreInfoFragment = CollegeScoreInfoFragment.newInstance(schoolId);
        fragmentList.add(mCollegeScoreInfoFragment);
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,tabs);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mBackBtn.getId()){
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_details_layout;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves the prebuilt fragments by index. Its page count comes from the fragment list, so the
     * titles array must be at least as long, or getPageTitle goes out of bounds.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> mFragmentList;
        private String[] mTitles;
        public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> list,String[] titles) {
            super(fm);
            mFragmentList = list;
            mTitles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is attached yet for the
            // position, so each prebuilt instance is handed over at most once per manager.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
