/*
 * Shows one category's hot news in a pull-to-refresh list, loaded page by page from a JSON
 * endpoint. The factory stores the title and category bean as arguments, and onCreate reads them
 * back. onCreateView builds the list and adapter. The first fetch waits until both onViewCreated
 * and setUserVisibleHint(true) have run, whichever comes last. Pulling down reloads page 1 and
 * replaces the rows, pulling up requests the next page and appends it, and tapping a row opens the
 * web page for that item's id.
 */
package wish.education.com.university.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.activity.HotNewsWebActivity;
import wish.education.com.university.adapter.HotNewsAdapter;
import wish.education.com.university.bean.HotNewsCategoryBean;
import wish.education.com.university.bean.HotNewsItemBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ToastUtils;

/**
 * Registered as the list's refresh listener, so both pull gestures arrive in onPullDownToRefresh
 * and onPullUpToRefresh below.
 */
public class ItemHotNewsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListView;
    private HotNewsAdapter mAdapter;
    private String title;
    /**
     * Category whose id goes into every request URL; getDataFromNet calls getId on it directly, so
     * it has to arrive through newInstance before the first fetch.
     */
    private HotNewsCategoryBean requestBean;
    /**
     * Holds only the most recently parsed page; the full set of rows lives in the adapter.
     */
    private ArrayList<HotNewsItemBean> data;
    /**
     * Page number for the next request, starting at 1; pull-down resets it and pull-up increments
     * it before fetching.
     */
    private int page = 1;

    /**
     * Title and category go into the arguments Bundle rather than fields, so the framework can
     * restore them when it recreates the fragment; putSerializable requires the bean's class to be
     * Serializable.
     */
    public static ItemHotNewsFragment newInstance(String title, HotNewsCategoryBean requestBean) {

        ItemHotNewsFragment newsFragment = new ItemHotNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("requestBean", requestBean);
        newsFragment.setArguments(bundle);

        return newsFragment;
    }


    boolean mIsPrepare = false; // 是否准备好
    boolean mIsVisible = false;  // 是否可见
    boolean mIsFirstLoad = true; // 是否是第一次初始化数据

    /**
     * This can be called before the view exists, while mIsPrepare is still false, so lazyLoad does
     * nothing; onViewCreated tries again once the view is ready.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mIsVisible = true;
            lazyLoad();
        } else {
            mIsVisible = false;
        }
    }

    /**
     * 如果准备好了且用户可见的情况向下执行加载数据的操作
     */
    private void lazyLoad() {
        // All three flags must hold; for example, visible=true with prepare=false skips the fetch.
        // Clearing mIsFirstLoad afterwards stops later visibility toggles from fetching again
        // while this view lives.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            getDataFromNet();
            mIsFirstLoad = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            title = getArguments().getString("title");
            requestBean = (HotNewsCategoryBean) getArguments().getSerializable("requestBean");
        }
    }

    /**
     * 当fragment初始化D UI后由onViewCreated发起第一次数据加载，同时该fragment的视图也准备完毕
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated runs after onCreateView, so mListView and mAdapter already exist when
        // lazyLoad may start a fetch.
        super.onViewCreated(view, savedInstanceState);

        mIsPrepare = true;

        // 加载数据
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_hot_news, container, false);

        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // BOTH enables pull-down and pull-up, which map to the two refresh callbacks.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mAdapter = new HotNewsAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        initListener();

        return view;
    }

    private void getDataFromNet() {
        // Example: page 2 of a category whose id is 7 requests news?page=2&category=7.
        String url = "http://university.example/api/news?page=" + page + "&category=" + requestBean.getId();

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
               // Every exit path calls onRefreshComplete so the pull indicator stops.
               mListView.onRefreshComplete();
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if(response == null){
                    mListView.onRefreshComplete();
                    return;
                }

                try {
                    //清空
                    if(page == 1){
                        // Only a first-page load replaces the rows. The clear happens before
                        // parsing, so a page-1 reply without a data array leaves the list empty.
                        mAdapter.clearDatas();
                    }

                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray array = jsonObject.optJSONArray("data");
                    if(array == null){
                        mListView.onRefreshComplete();
                        return;
                    }

                    LogUtils.d("result=" + response.toString());

                    Gson gson = new Gson();
                    data = gson.fromJson(array.toString(),
                            new TypeToken<List<HotNewsItemBean>>() {
                            }.getType());
                    LogUtils.d("result=" + data.size());
                    // Later pages append; for example, after pages 1 and 2 of ten items each, the
                    // adapter holds twenty rows.
                    mAdapter.addDatas(data);
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                    mListView.onRefreshComplete();
                    ToastUtils.showSingleToast(R.string.network_error);
                }
            }
        });
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HotNewsWebActivity.class);
                // position is one ahead of the adapter index here, so the row at position 1 is
                // adapter item 0.
                intent.putExtra("id", ((HotNewsItemBean) mAdapter.getItem(position - 1)).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page to 1 makes the response handler clear the adapter before it adds rows.
        page = 1;
        getDataFromNet();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The incremented page is kept for the next pull-up, so successive pulls ask for pages 2,
        // 3 and so on.
        page++;
        getDataFromNet();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flags makes a recreated view fetch once more after it is prepared and
        // visible again.
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
    }
}
