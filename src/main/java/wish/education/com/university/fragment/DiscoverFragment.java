/*
 * Shows a two-page ViewPager under a top bar of two tabs, keeping the current page, the index
 * field and the tab styling in step. Index changes come from two paths, a tab tap in onClick and a
 * swipe reported to OnMyPageChangetListener, and both end in setIndicator. The pages are built in
 * onActivityCreated, after onCreateView has found the views, and the child fragment manager hosts
 * them through ItemPagerAdapter.
 */
package wish.education.com.university.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wish.education.com.university.R;

/**
 * 类名：DiscoverFragment
 * 功能：发现界面
 */
public class DiscoverFragment extends Fragment implements View.OnClickListener{
    private Context mContext;
    private View mContentView;
    private ViewPager mViewPager;
    private TextView mFindTv, mNewsTv;
    private ImageView mFindImg, mNewsImg;
    private static int FIND_INDEX = 0;
    private static int NEWS_INDEX = 1;
    /**
     * Kept in the field across view rebuilds, so onActivityCreated reopens the last selected page
     * instead of always the first.
     */
    private int index = FIND_INDEX;
    private ArrayList<Fragment> mFragments;
    private ItemPagerAdapter mAdapter;

    public static DiscoverFragment newInstance(){
        return new DiscoverFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = View.inflate(mContext, R.layout.fragment_discovery_layout, null);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        mFindImg = (ImageView) mContentView.findViewById(R.id.find_img);//顶部导航左Image
        mNewsImg = (ImageView) mContentView.findViewById(R.id.news_img);//顶部导航右Image
        mFindTv = (TextView) mContentView.findViewById(R.id.find_tv);//顶部导航左文字
        mNewsTv = (TextView) mContentView.findViewById(R.id.news_tv);//顶部导航右文字

        mFindTv.setOnClickListener(this);
        mNewsTv.setOnClickListener(this);

        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragments = new ArrayList<>();
        // Both pages are FindFragment instances; list order matches FIND_INDEX at 0 and NEWS_INDEX
        // at 1.
        mFragments.add(FindFragment.newInstance());
        mFragments.add(FindFragment.newInstance());
        // The child fragment manager is used because the pages are nested inside this fragment.
        mAdapter = new ItemPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(index);
        mViewPager.addOnPageChangeListener(new OnMyPageChangetListener());
        // setCurrentItem runs before the listener is added, so it cannot style the tabs through
        // onPageSelected; setIndicator is called here directly.
        setIndicator(index);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.find_tv:
                index = FIND_INDEX;
                mViewPager.setCurrentItem(index);
                setIndicator(index);
                break;
            case R.id.news_tv:
                index = NEWS_INDEX;
                mViewPager.setCurrentItem(index);
                setIndicator(index);
                break;
        }
    }

    private void setIndicator(int selectedIndex) {
        // The selected tab gets white text at size 20 and the other light gray at 16, in scaled
        // pixels; any index other than NEWS_INDEX styles the find tab as selected.
        if (selectedIndex == NEWS_INDEX){
            mNewsTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            mFindTv.setTextColor(ContextCompat.getColor(mContext, R.color.lightgray2));

            mNewsTv.setTextSize(20);
            mFindTv.setTextSize(16);
        }else {
            mNewsTv.setTextColor(ContextCompat.getColor(mContext, R.color.lightgray2));
            mFindTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));

            mFindTv.setTextSize(20);
            mNewsTv.setTextSize(16);
        }
    }

    /**
     * 内部类实现PagerChangeListener监听
     */
    private class OnMyPageChangetListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps index in sync after a swipe, so a later view rebuild returns to this page.
            index = position;
            setIndicator(index);
        }
    }

    /**
     * ViewPagerAdapter
     */
    public class ItemPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager mManager;
        private ArrayList<Fragment> mDataes;

        public ItemPagerAdapter(FragmentManager fm, ArrayList<Fragment> datas) {
            super(fm);
            this.mManager = fm;
            this.mDataes = datas;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment at that position; FragmentPagerAdapter calls this only
            // when no fragment for the position is already added.
            return mDataes.get(position);
        }

        @Override
        public int getCount() {
            // Page count is the list size, two here.
            return mDataes.size();
        }
    }
}
