/*
 * Loads a list from the skills endpoint into a PullToRefreshListView whose pull gestures are
 * disabled, and opens SkillsActivity for the tapped row. onActivityCreated runs getSkills once
 * with page 1. A progress dialog stays up until the asynchronous callback fires, and the
 * response's "data" array is parsed with Gson into NewsBean items that are handed to NewsAdapter.
 * Row taps subtract one from the position to allow for the list header.
 */
package wish.education.com.university.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import wish.education.com.university.activity.SkillsActivity;
import wish.education.com.university.adapter.NewsAdapter;
import wish.education.com.university.bean.NewsBean;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.ToastUtils;

/**
 * 技能
 */
public class FindFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private View mContentView;
    private Context mContext;
    private PullToRefreshListView mListView;
    private NewsAdapter mNewsAdapter;
    /**
     * Loading dialog. It is set to null after cancelling, so the next getSkills call creates and
     * shows a new one.
     */
    private ProgressDialog pd;
    /**
     * Page number sent in the query string. While it equals 1, each successful response clears the
     * adapter before adding rows.
     */
    private int page = 1;
    /**
     * Replaced by each parsed response rather than accumulated; the adapter holds the displayed
     * rows.
     */
    private List<NewsBean> mDatas = new ArrayList<>();

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    public FindFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = View.inflate(mContext, R.layout.fragment_news_layout, null);
        // BaokaoSkillActivity above these pages has the title bar already
        ((View) mContentView.findViewById(R.id.titletv).getParent()).setVisibility(View.GONE);
        mListView = (PullToRefreshListView) mContentView.findViewById(R.id.listview);
        // Pull gestures are disabled, so the empty refresh callbacks below are not triggered by
        // the user, and the onActivityCreated call is the only load.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(FindFragment.this);
        mListView.setOnItemClickListener(FindFragment.this);
        mNewsAdapter = new NewsAdapter(mContext);
        mListView.setAdapter(mNewsAdapter);

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSkills();
    }

    private void getSkills() {
        // 第一次加载显示loading
        if (pd == null) {
            pd = ProgressDialogView.progressLoading(mContext);
        }
        // The page is appended to the query, so page 1 requests ".../api/skills?page=1".
        String url = "http://app.example/api/skills?page=" + page;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The dialog is cancelled only when it is still showing, which avoids dismissing a
                // dialog that is already gone.
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                    pd = null;
                }
                // Resets the list's refreshing state whether or not data arrived.
                mListView.onRefreshComplete();
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                    pd = null;
                }
                if (response == null) {
                    mListView.onRefreshComplete();
                    return;
                }
                try {
                    // Clearing happens before parsing, so on page 1 the old rows are dropped even
                    // if the new response has no "data" array.
                    if (page == 1) {
                        mNewsAdapter.clearDatas();
                    }
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    // The TypeToken keeps the List<NewsBean> generic type so that Gson can map
                    // each array element to a NewsBean.
                    mDatas = gson.fromJson(jsonArray.toString(), new TypeToken<List<NewsBean>>() {
                    }.getType());
                    mNewsAdapter.addDatas(mDatas);
                    mNewsAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showSingleToast(R.string.network_error);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占据第0个位置，需要减一
        if (position <= 0) {
            return;
        }
        // Adjusts for the header row: tapping position 3 reads adapter item 2, and that item's id
        // is passed as "list_item_id".
        String newsId = ((NewsBean) mNewsAdapter.getItem(position - 1)).getId();

        Intent intent = new Intent(mContext, SkillsActivity.class);
        intent.putExtra("list_item_id", newsId);
        startActivity(intent);
    }
}
