/*
 * Shows a paged, pull-to-refreshable list of colleges and lets the user narrow it with three
 * filter tabs that share one popup window. Pulling down reloads page 1 and pulling up fetches the
 * next page. Both go through obtainCollege, which joins the stored province and subject with the
 * current FilterParamsBean into a GET request and, on page 1, replaces the adapter contents.
 * Tapping a tab swaps the popup's list and highlights that tab. Picking a popup row stores the
 * value, copies all three selections into the shared bean and reloads from page 1. The page
 * counter, lastClickItem and the bean are the state these paths share, and the single onItemClick
 * handles both college rows and popup rows.
 */
package wish.education.com.university.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import wish.education.com.university.activity.CollegeDetailsActivity;
import wish.education.com.university.activity.SearchActivity;
import wish.education.com.university.adapter.CollegeAdapter;
import wish.education.com.university.bean.CollegeScoreBean;
import wish.education.com.university.bean.FilterParamsBean;
import wish.education.com.university.bean.PopViewBean;
import wish.education.com.university.constant.Constant;
import wish.education.com.university.listener.PopDismallListener;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;
import wish.education.com.university.view.PopupWindowView;

/**
 * Registers itself as the item-click listener of both the college list and the popup, so
 * onItemClick must tell the two sources apart.
 */
public class CollegeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PopDismallListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private Context mContext;
    private Activity act;
    private View mContentView;
    private PullToRefreshListView mListView;
    //学校列表adapter
    private CollegeAdapter mCollegeAdapter;

    private TextView mProvince;
    private TextView mMajor;
    private TextView mSubject;
    /**
     * Tab identifiers, used both as the popup's filter type and as the value of lastClickItem.
     */
    private static final int PROVINCE = 0;
    private static final int MAJOR = 1;
    private static final int SUBJECT = 2;

    //上拉下拉 page recoder
    private int page=1;

    //学校数据集合
    private ArrayList<CollegeScoreBean> datas=new ArrayList<CollegeScoreBean>();
    /**
     * Used only to delay the first load in onActivityCreated.
     */
    private Handler mHandler = new Handler();
    private TextView mBackBtn;
    private ImageView mSearch;
    private TextView titleTv;


    //分别存放 地区，类型，标签的筛选列表
    private List<String> cityList = new ArrayList<String>();
    //顶部栏
    private List<PopViewBean> provinceList = new ArrayList();
    private List<PopViewBean> collegeTypeList = new ArrayList();
    private List<PopViewBean> subjectList = new ArrayList();
    /**
     * One popup instance serves all three tabs; its content is replaced with the list of whichever
     * tab was tapped.
     */
    private PopupWindowView dropView;

    //省份筛选列表
    private String[] mProvinceArray = new String[]{"全国","北京","天津","重庆","河北",
                                        "河南","山西","山东","辽宁","吉林",
                                        "黑龙江","江苏","安徽","福建","湖北",
                                        "湖南","江西","广东","广西","贵州",
                                        "四川","云南","海南","陕西","甘肃",
                                        "宁夏","青海","西藏","新疆","内蒙古"};


    /**
     * Each entry becomes a popup row for the middle tab, and the chosen text is sent unchanged as
     * school_type.
     */
    private String[] majorsArray = new String[]{"综合","工科","语言","医药","体育","财经", "艺术", "民族","师范","林业","农业","政法"};

    /**
     * Entries for the third tab; the chosen text is sent unchanged as tuozhan.
     */
    private String[] subjectArray = new String[]{"拓展","211","985","双一流"};

    //0 表示省市筛选 1 表示学校筛选 2 表示标签筛选
    private int lastClickItem = PROVINCE;

    private LinearLayout taglayout;

    /**
     * These three hold the latest pick from each tab and are never cleared, so selections made in
     * different tabs combine in later requests.
     */
    private String tuozhan; //拓展 211，985等
    private String schoolType; //学校类型， 按 理工农医等来筛选
    private String locProvince; //按省份筛选
    private String subject;
    /**
     * Read from preferences in onActivityCreated and appended to every request URL as is.
     */
    private String province;
    /**
     * A single instance is reused for every request; rebuildFilterParamBean overwrites all three
     * of its fields at once.
     */
    private FilterParamsBean fb = new FilterParamsBean();

    public static CollegeFragment newInstance(){
        return new CollegeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
        // The attaching context is cast to Activity, because the popup needs one to show itself;
        // attaching to any other kind of context throws ClassCastException here.
        act = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView=View.inflate(mContext,R.layout.college_layout,null);

        mListView= (PullToRefreshListView) mContentView.findViewById(R.id.listview);
        // BOTH enables both gestures: pulling from the top triggers onPullDownToRefresh (page 1)
        // and pulling from the bottom triggers onPullUpToRefresh (next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mCollegeAdapter=new CollegeAdapter(mContext);

        mListView.setAdapter(mCollegeAdapter);
        mListView.setOnItemClickListener(this);
        //view titlebar
        mSearch = (ImageView) mContentView.findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mSearch.setVisibility(View.VISIBLE);

        titleTv = (TextView) mContentView.findViewById(R.id.titletv);
        mContentView.findViewById(R.id.btn_back).setVisibility(View.GONE);

        //view treelevel filter
        mProvince = (TextView) mContentView.findViewById(R.id.province);
        mMajor = (TextView) mContentView.findViewById(R.id.major);
        mSubject = (TextView) mContentView.findViewById(R.id.subject);
        mProvince.setOnClickListener(this);
        mMajor.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        titleTv.setText("院校大全");

        taglayout = (LinearLayout) mContentView.findViewById(R.id.taglayout);
        // Only the wrapper is made here; its list content is created on the first tab tap by
        // createPopViewOrUpdate.
        dropView = new PopupWindowView(mContext);
        dropView.setPopDismallListener(this);

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both values are fixed for the life of this view and go into every request, whatever
        // filters are chosen.
        subject = SharedPreferencesUtil.getInstance().getString(Constant.SUBJECT_KEY);
        province = SharedPreferencesUtil.getInstance().getString(Constant.PROVINCE_KEY);

        // After 500 ms, shows the refresh indicator and starts the first page-1 load by calling
        // the pull-down handler directly.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
                onPullDownToRefresh(mListView);
            }
        }, 500);

        // Fills the three popup lists, with the first entry of each marked selected; each call
        // appends, so the lists grow on every call.
        rebuildProvinceDatas(cityList, provinceList);
        rebuildMajorDatas();

        rebuildSubject();
    }

    /**
     * Builds the URL in a fixed order: page, province and subject always, then each optional
     * filter only when present. Example: page 2 with loc_province "全国" and school_type "工科" gives
     * NEW_COLLEGES_URL?page=2&province=P&subject=S&school_type=工科, because "全国" is left out.
     * Values are appended without encoding.
     */
    private void obtainCollege(final int page, FilterParamsBean fb){
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.NEW_COLLEGES_URL);
        sb.append("?page=").append(page);
        sb.append("&province=").append(province);
        sb.append("&subject=").append(subject);
        if (fb != null && !TextUtils.isEmpty(fb.getLoc_province()) && !fb.getLoc_province().equals("全国")){
            sb.append("&loc_province=").append(fb.getLoc_province());
        }
        if (fb != null && !TextUtils.isEmpty(fb.getSchool_type())){
            sb.append("&school_type=").append(fb.getSchool_type());
        }
        if (fb != null && !TextUtils.isEmpty(fb.getTuozhan())){
            sb.append("&tuozhan=").append(fb.getTuozhan());
        }

        String url = sb.toString();
        LogUtils.d("college url>>" + url);
	    OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback(){

            @Override
            public void onError(Request request, Exception e) {
                // On failure, the parameter page (not the field) decides the rollback: if it was
                // above 1, the field goes back one step, so the next pull-up asks for the same
                // page again.
                mListView.onRefreshComplete();
                if(page>1){
                    CollegeFragment.this.page = page - 1;
                }
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                // A null body only stops the indicator; the current list stays as it is.
                if(response==null){
                    mListView.onRefreshComplete();
                    return;
                }
                try {
                    // Page 1 means a refresh or a new filter, so old rows are dropped before
                    // appending. Later pages append to what is already shown.
                    if(page==1){
                        mCollegeAdapter.clearDatas();
                    }

                    JSONObject rootObj=new JSONObject(response.toString());
                    JSONArray collegeJsonArray=rootObj.optJSONArray("data");
                    // A response without a "data" array ends here, after any page-1 clear, so a
                    // filtered reload can leave the list empty.
                    if(collegeJsonArray==null){
                        mListView.onRefreshComplete();
                        return;
                    }
                    LogUtils.d("result="+response.toString());

                    Gson gson = new Gson();
                    // Each element of the array is parsed into a CollegeScoreBean; the resulting
                    // list replaces the datas field and is then appended to the adapter.
                    datas = gson.fromJson(collegeJsonArray.toString(), new TypeToken<List<CollegeScoreBean>>() {}.getType());

                    LogUtils.d("result="+datas.size());

                    mCollegeAdapter.addDatas(datas);
                    mCollegeAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListView.onRefreshComplete();
                    ToastUtils.showSingleToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * rebuild province list
     * @param cityList
     * @param list
     */
    private void rebuildProvinceDatas(List<String> cityList, List<PopViewBean> list) {

        PopViewBean tmp;
        // Adds one popup row per entry of mProvinceArray to list, selecting only "全国"; the
        // cityList argument is not read.
        for (String c : mProvinceArray) {
            tmp = new PopViewBean();
            tmp.setData(c);
            if (c.equals("全国")){
                tmp.setSelect(true);
            }else {
                tmp.setSelect(false);
            }
            list.add(tmp);
        }

    }

    /**
     * 顶部栏专业列表
     */
    private void rebuildMajorDatas(){
        PopViewBean tmp;
        // Same pattern as the province list: one row per entry, with "综合" preselected.
        for (String major : majorsArray){
            tmp = new PopViewBean();
            tmp.setData(major);
            if (major.equals("综合")){
                tmp.setSelect(true);
            }else {
                tmp.setSelect(false);
            }
            collegeTypeList.add(tmp);
        }
    }

    private void rebuildSubject(){
        PopViewBean tmp;
        // One row per entry of subjectArray, with "拓展" preselected.
        for (String sub : subjectArray){
            tmp = new PopViewBean();
            tmp.setData(sub);
            if (sub.equals("拓展")){
                tmp.setSelect(true);
            }else {
                tmp.setSelect(false);
            }
            subjectList.add(tmp);
        }
    }


    /**
     * Three cases. If the popup is showing and the same tab was tapped again, it closes and the
     * tab resets. If it is showing and a different tab was tapped, its list is swapped in place
     * and the new tab is highlighted. If it is hidden, it is shown below parent. The check works
     * because onClick sets the new filter type before this call but updates lastClickItem only
     * after it, so equality means the previous tab was tapped again.
     */
    private void showPopView(View parent, int type){
        if (dropView.isShowing()){
            if (lastClickItem == dropView.getFilterType()){
                dropView.dismiss();
                setArrowDirection(type, false);
                setTagColor(type, false);
                return;
            }
            updatePopViewDatas(type);
            setTagColor(type, true);
            setArrowDirection(type, true);
        }else {
            dropView.show(act, parent);
            setArrowDirection(type, true);
            setTagColor(type, true);
        }
        // Requests focus on each tab in turn; the last call wins, so focus ends on mSubject.
        mProvince.requestFocus();
        mMajor.requestFocus();
        mSubject.requestFocus();
    }



    /**
     * todo may be update the list without rebuild it
     */
    private void updatePopViewDatas(int type) {
        // Maps the tab id to its backing list and hands that same list object to the popup, so
        // later selection flags set on it are what the popup displays.
        if (type == PROVINCE){
            dropView.update(this.provinceList, "");
        }else if (type == MAJOR){
            dropView.update(this.collegeTypeList, "");
        }else if (type == SUBJECT){
            dropView.update(subjectList, "");
        }
    }


    /**
     * set arrow drawable after filter
     * @param type the filter type
     * @param opt add or remove
     */
    private void setArrowDirection(int type, boolean opt) {
        // With opt true, the given tab gets the up arrow and the other two get down arrows. With
        // opt false, only the given tab is reset to down and the others are left unchanged.
        Drawable up = getResources().getDrawable(R.drawable.up_arrow);
        Drawable down = getResources().getDrawable(R.drawable.down_arrow);
        if (opt){
            switch (type){
                case PROVINCE:
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    mMajor.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                case MAJOR:
                    mMajor.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                case SUBJECT:
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    mMajor.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
            }
        }else {
            switch (type){
                case PROVINCE:
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                case MAJOR:
                    mMajor.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                case SUBJECT:
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
            }
        }

    }


    /**
     * Mirrors setArrowDirection: opt true colors the given tab yellow and the others black; opt
     * false only turns the given tab black.
     */
    private void setTagColor(int type, boolean opt){
        if (opt){
            switch (type){
                case PROVINCE:
                    mProvince.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                    mMajor.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    mSubject.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    break;
                case MAJOR:
                    mProvince.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    mMajor.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                    mSubject.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    break;
                case SUBJECT:
                    mProvince.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    mMajor.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    mSubject.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                    break;

            }
        }else {
            switch (type){
                case PROVINCE:
                    mProvince.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    break;
                case MAJOR:
                    mMajor.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    break;
                case SUBJECT:
                    mSubject.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    break;

            }
        }
    }


    /**
     * create or update pop window
     * @param dlist
     * @param lis
     */
    private void createPopViewOrUpdate(List<PopViewBean> dlist, AdapterView.OnItemClickListener lis){
        // The listener is passed only on the first creation; later calls just replace the rows and
        // pass null for the second argument.
        if (dropView.isCreate()) {
            dropView.update(dlist, null);
        } else {
            dropView.onCreate(dlist, lis);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 also makes obtainCollege clear the adapter when the response arrives.
        page=1;
        obtainCollege(page, fb);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; onError in obtainCollege steps it back if the load
        // fails.
        page++;
        obtainCollege(page, fb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.province:

                // Order matters: the filter type is set first and lastClickItem last, which lets
                // showPopView detect a repeated tap on the same tab.
                dropView.setFilterType(PROVINCE);
                createPopViewOrUpdate(provinceList, this);
                showPopView(taglayout, PROVINCE);
                lastClickItem = PROVINCE;
                break;
            case R.id.major:

                dropView.setFilterType(MAJOR);
                createPopViewOrUpdate(collegeTypeList, this);
                showPopView(taglayout, MAJOR);
                lastClickItem  = MAJOR;
                break;

            case R.id.subject:

                dropView.setFilterType(SUBJECT);
                createPopViewOrUpdate(subjectList, this);
                showPopView(taglayout, SUBJECT);
                lastClickItem = SUBJECT;
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only college rows contain R.id.college_img, which is how list taps are told apart from
        // popup taps. List positions are offset by one: position 0 is ignored and position n opens
        // adapter item n-1, whose name is sent under the extra "schoolId".
        if (null != view.findViewById(R.id.college_img)){
            if (position < 1){
                return;
            }
            CollegeScoreBean c = (CollegeScoreBean) mCollegeAdapter.getItem(position - 1);
            Intent intent = new Intent(mContext, CollegeDetailsActivity.class);
            intent.putExtra("schoolId", c.getName());
            startActivity(intent);
        }else {
            // Any popup pick resets all three tabs to the unselected arrow and color before the
            // chosen one is recorded.
            setArrowDirection(PROVINCE, false);
            setArrowDirection(MAJOR, false);
            setArrowDirection(SUBJECT, false);
            setTagColor(PROVINCE, false);
            setTagColor(MAJOR, false);
            setTagColor(SUBJECT, false);
            // lastClickItem selects which list and field to update. Here the position indexes the
            // popup's list directly, with no offset. Only the picked row stays selected, the popup
            // closes, and the stored value triggers a reload with all filters.
            switch (lastClickItem){
                case PROVINCE:
                    String data = dropView.getList().get(position).getData();
                    mProvince.setText(data);
                    reSetTagListStatus(this.provinceList);
                    provinceList.get(position).setSelect(true);
                    dropView.dismiss();
                    locProvince = data;
                    rebuildFilterParamBean();
                    break;
                case MAJOR:
                    data = dropView.getList().get(position).getData();
                    mMajor.setText(data);
                    reSetTagListStatus(this.collegeTypeList);
                    collegeTypeList.get(position).setSelect(true);
                    dropView.dismiss();
                    schoolType = data;
                    rebuildFilterParamBean();
                    break;
                case SUBJECT:
                    data = dropView.getList().get(position).getData();
                    mSubject.setText(data);
                    reSetTagListStatus(subjectList);
                    subjectList.get(position).setSelect(true);
                    dropView.dismiss();
                    tuozhan = data;
                    rebuildFilterParamBean();
                    break;
            }
        }

    }
    /**
     * Copies all three remembered selections, not just the one just changed, then reloads from
     * page 1 so the new filtered results replace the list.
     */
    private void rebuildFilterParamBean(){

            fb.setLoc_province(locProvince);
            fb.setSchool_type(schoolType);
            fb.setTuozhan(tuozhan);
            page = 1;
            obtainCollege(page, fb);

    }

    /**
     * Clears every selection flag in the list so that exactly one row can be marked afterwards.
     */
    private void reSetTagListStatus(List<PopViewBean> lis){
        for(PopViewBean popViewBean:lis){
            popViewBean.setSelect(false);
        }
    }

    @Override
    public void onMyDismiss() {

        // Called back by the popup; it acts only while the popup is still showing, and then
        // returns every tab to the unselected arrow and color.
        if (dropView.isShowing()){
            dropView.dismiss();
            setArrowDirection(PROVINCE, false);
            setArrowDirection(MAJOR, false);
            setArrowDirection(SUBJECT, false);
            setTagColor(PROVINCE, false);
            setTagColor(MAJOR, false);
            setTagColor(SUBJECT, false);
        }
    }
}
