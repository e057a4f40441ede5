/*
 * Builds a tab bar and a matching pager of news category pages from a category list fetched from
 * the server. onCreateView inflates the layout, creates the adapter, starts the asynchronous fetch
 * and links pager and tabs so that each follows the other. When the response arrives, the callback
 * adds one tab and one ItemHotNewsFragment per category at the same index, then notifies the
 * adapter. The fragment is registered with ObservableManager under TAG for its whole life, and its
 * function() only logs what it receives.
 */
package wish.education.com.university.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.HotNewsCategoryBean;
import wish.education.com.university.listener.Function;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ToastUtils;

/**
 * 热门资讯
 */
public class HotNewsFragment extends Fragment implements Function<Void, Object> {

    /**
     * Key used for both registration and removal with ObservableManager.
     */
    private static final String TAG = "HotNewsFragment";

    private View mContentView;
    private Context mContext;
    private Activity act;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private PagerFragmentAdapter fragmentAdapter;
    /**
     * Backing list for the pager adapter. Entry i must correspond to tab i.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Replaced wholesale by each parsed response.
     */
    private ArrayList<HotNewsCategoryBean> categoryList = new ArrayList<>();
    private TextView mTitle;
    private TextView mBackBtn;

    public static HotNewsFragment newInstance() {
        return new HotNewsFragment();
    }

    public HotNewsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObservableManager.newInstance().registerObserver(TAG, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = View.inflate(mContext, R.layout.fragment_hot_news, null);
        mTitle = (TextView) mContentView.findViewById(R.id.titletv);
        mTitle.setText("热门资讯");
        mBackBtn = (TextView) mContentView.findViewById(R.id.btn_back);
        // The back button is hidden on this page.
        mBackBtn.setVisibility(View.GONE);

        mTab = (TabLayout) mContentView.findViewById(R.id.tab_hot_news);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_hot_news);

        // Uses the fragment manager returned by getFragmentManager rather than
        // getChildFragmentManager, so the page fragments are managed alongside this fragment.
        fragmentAdapter = new PagerFragmentAdapter(getFragmentManager());
        // The request is asynchronous. The pager starts with zero pages and receives them when the
        // callback calls notifyDataSetChanged.
        getFromData();
        initListener();
        return mContentView;
    }

    private void initListener() {
        // The adapter is attached while mFragmentList is still empty, so getCount returns 0 until
        // the categories load.
        mViewPager.setAdapter(fragmentAdapter);
        // Pager swipes update the selected tab, and the tab listener below moves the pager,
        // keeping the two in step in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        //TabLayout指示器添加选中监听
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //切换到选中的页面
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Adapter that reads mFragmentList live on every call. FragmentPagerAdapter calls getItem only
     * for a position it has not created yet and reuses the fragment it keeps after that.
     */
    class PagerFragmentAdapter extends FragmentPagerAdapter {

        public PagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position must be smaller than the list size; the count below keeps the pager
            // inside that range.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    private void getFromData() {
        OkHttpClientManager.getAsyn("http://app.example/api/news/categories", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only shows a toast, and the page keeps no tabs or pages.
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray == null) {
                        return;
                    }
                    LogUtils.d("result=" + response.toString());
                    Gson gson = new Gson();

                    // The TypeToken keeps the element type so that Gson builds HotNewsCategoryBean
                    // objects.
                    categoryList = gson.fromJson(jsonArray.toString(), new TypeToken<List<HotNewsCategoryBean>>() {
                    }.getType());
                    // Tabs and fragments are appended in one loop to keep their indexes aligned.
                    // The tab bar of a new view starts empty, so the pages start empty too.
                    mFragmentList.clear();
                    // With categories A and B the loop creates tab 0 "A" with page 0 for A, then
                    // tab 1 "B" with page 1 for B. Each page receives the category's name and
                    // bean.
                    for (int i = 0; i < categoryList.size(); i++) {
                        mTab.addTab(mTab.newTab().setText(categoryList.get(i).getName()));
                        mFragmentList.add(ItemHotNewsFragment.newInstance(categoryList.get(i).getName(), categoryList.get(i)));
                    }
                    // Tells the pager its count has changed so that it builds the new pages.
                    fragmentAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObservableManager.newInstance().removeObserver(TAG, this);
    }

    @Override
    public Void function(Object... args) {
        String postScore = (String) args[0];
        LogUtils.d("postScore>>" + postScore);
        return null;
    }
}
