/*
 * Lists colleges in a pull-to-refresh list, loaded page by page from a remote endpoint. Each
 * request carries the stored subject and province, plus up to three optional filters picked from
 * drop-down lists: location province, school type and extension category. A pull down, or a new
 * filter pick, resets to page 1, and that response replaces the list; a pull up asks for the next
 * page and appends it. The three filter tabs share one PopupWindowView. The activity is both the
 * popup's item listener and the list's, so onItemClick tells the two apart by the clicked row's
 * layout. The delayed first load needs configViews to have assigned mListView before it runs.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import wish.education.com.university.adapter.CollegeAdapter;
import wish.education.com.university.bean.CollegeScoreBean;
import wish.education.com.university.bean.FilterParamsBean;
import wish.education.com.university.bean.PopViewBean;
import wish.education.com.university.listener.PopDismallListener;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;
import wish.education.com.university.view.PopupWindowView;

/**
 * 院校大全
 */

public class CollegeActivity extends BaseActivity implements View.OnClickListener ,
        AdapterView.OnItemClickListener,PopDismallListener,
PullToRefreshBase.OnRefreshListener2<ListView>{
    private static final String TAG = CollegeActivity.class.getSimpleName();
    private TextView mBackBtn;
    private PullToRefreshListView mListView;
    /**
     * Page number of the latest request; 1 means the response replaces the list, and any larger
     * value means it is appended.
     */
    private int page = 1;
    /**
     * Replaced by each parsed response; the adapter keeps the accumulated rows.
     */
    private ArrayList<CollegeScoreBean> datas = new ArrayList<>();
    private CollegeAdapter mCollegeAdapter;
    private TextView titleTv;
    private Handler mHandler = new Handler();
    private TextView mProvince,mMajor,mSubject;
    private PopupWindowView dropView;
    private List<String> cityList = new ArrayList<>();
    /**
     * Option lists behind the popup, one PopViewBean per entry of the matching array below, with a
     * select flag that marks the current choice.
     */
    private List<PopViewBean> provinceList = new ArrayList<>();
    private List<PopViewBean> collegeTypeList = new ArrayList<>();
    private List<PopViewBean> subjectList = new ArrayList<>();
    /**
     * The first entry "全国" is selected by default, and obtainCollege omits it from the query, so
     * it means no location filter.
     */
    private String[] mProvinceArray = {"全国","北京", "天津", "重庆", "河北", "河南", "山西",
            "山东", "辽宁", "吉林", "黑龙江", "江苏", "安徽", "福建", "湖北", "湖南", "江西"
            , "广东", "广西", "贵州", "四川", "云南" ,"海南", "陕西", "甘肃", "宁夏", "青海"
            , "西藏", "新疆", "内蒙古"};
    private String[] majorsArray = {"综合","工科","语言","医药","体育","财经","艺术","民族","师范","林业","农业","政法"};
    private String[] subjectArray = {"拓展","211","985","双一流"};
    /**
     * Used as the popup's filter type, as the value of lastClickItem, and as the flag for the
     * arrow and colour helpers.
     */
    private static final int PROVINCE = 0,MAJOR = 1,SUBJECT = 2;
    /**
     * The tab whose popup was opened last, starting at PROVINCE; onItemClick uses it to decide
     * which option list and which filter a picked position applies to.
     */
    private int lastClickItem = 0;
    /**
     * province and subject come from shared preferences and go into every request; the other three
     * hold the latest popup picks and stay null until a pick is made.
     */
    private String province,subject,locProvince,schoolType,tuozhan;
    private LinearLayout taglayout;
    /**
     * Passed to every request, so pull refreshes keep the current filters.
     */
    private FilterParamsBean fb = new FilterParamsBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDatas() {
        // Both values are read once here and reused for every later request.
        subject = SharedPreferencesUtil.getInstance().getString("subject_key");
        province = SharedPreferencesUtil.getInstance().getString("province");
        // setRefreshing only shows the header (it calls no listener), so onPullDownToRefresh is
        // called to make the first page-1 load. It runs 500 ms after initDatas returns.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
                onPullDownToRefresh(mListView);
            }
        },500);
        // Each option list gets one bean per array entry, with only its first entry marked
        // selected.
        rebuildProvinceDatas(cityList,provinceList);
        rebuildMajorDatas();
        rebuildSubject();
    }

    @Override
    public void configViews() {
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mProvince = (TextView)findViewById(R.id.province);
        mMajor = (TextView) findViewById(R.id.major);
        mSubject = (TextView) findViewById(R.id.subject);
        mProvince.setOnClickListener(this);
        mMajor.setOnClickListener(this);
        mSubject.setOnClickListener(this);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        mCollegeAdapter = new CollegeAdapter(this);
        mListView.setAdapter(mCollegeAdapter);
        titleTv.setText("院校大全");
        taglayout = (LinearLayout)findViewById(R.id.taglayout);
        dropView = new PopupWindowView(this);
        dropView.setPopDismallListener(this);
    }

    private void setCityList() {
    }

    /**
     * The page parameter shadows the field, so both callbacks see the page of this request. For
     * example, if page 3 fails, the field goes back to 2 even if it has changed since.
     */
    private void obtainCollege(final int page,FilterParamsBean fb){
        StringBuilder sb = new StringBuilder();
        // With no filters set, the URL is "...?page=1&province=<province>&subject=<subject>"; each
        // filter adds one more parameter.
        sb.append("http://college-data.example/api/schools")
                .append("?page=").append(page).append("&province=").append(province)
                .append("&subject=").append(subject);
        if (fb!=null&&!TextUtils.isEmpty(fb.getLoc_province())&&!fb.getLoc_province().equals("全国")){
            sb.append("&loc_province=").append(fb.getLoc_province());
        }
        // A null or empty school type or extension pick is left out of the query.
        if (fb!=null&&!TextUtils.isEmpty(fb.getSchool_type())){
            sb.append("&school_type=").append(fb.getSchool_type());
        }
        if (fb!=null&&!TextUtils.isEmpty(fb.getTuozhan())){
            sb.append("&tuozhan=").append(fb.getTuozhan());
        }
        String url = sb.toString();
        LogUtils.d("college url>>"+url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                // Every exit path calls onRefreshComplete so the pull indicator stops spinning. A
                // failed pull-up gives its page back, so the next pull-up asks for it again.
                mListView.onRefreshComplete();
                if (page > 1)
                    CollegeActivity.this.page = page - 1;
                ToastUtils.showSingleToast(R.string.network_error);
            }

            @Override
            public void onResponse(Object response) {
                if (response == null){
                    mListView.onRefreshComplete();
                    return;
                }
                try {
                    // The adapter is cleared before the body is parsed. So on page 1, a response
                    // without a "data" array, or one that fails to parse, leaves the list empty.
                    if (page == 1)
                        mCollegeAdapter.clearDatas();
                    JSONObject reader = new JSONObject(response.toString());
                    // optJSONArray returns null when "data" is missing or is not an array.
                    JSONArray array = reader.optJSONArray("data");
                    if (array == null) {
                        mListView.onRefreshComplete();
                        return;
                    }
                    LogUtils.d(TAG, "result=" + response.toString());
                    Gson gson = new Gson();
                    // Gson maps each array element to a CollegeScoreBean through the TypeToken's
                    // generic list type.
                    datas = gson.fromJson(array.toString(), new TypeToken<List<CollegeScoreBean>>() {
                    }.getType());
                    LogUtils.d(TAG, "result=" + datas.size());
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

    @Override
    public int getLayoutId() {
        return R.layout.college_layout;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull down always starts again from page 1 with the current filters.
        page = 1;
        obtainCollege(page,fb);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is bumped before the request; onError gives it back if the request fails.
        page++;
        obtainCollege(page,fb);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.major:
                dropView.setFilterType(MAJOR);
                createPopViewOrUpdate(collegeTypeList,this);
                showPopView(taglayout,MAJOR);
                lastClickItem = MAJOR;
                break;
            case R.id.province:
                dropView.setFilterType(PROVINCE);
                createPopViewOrUpdate(provinceList,this);
                showPopView(taglayout,PROVINCE);
                lastClickItem = PROVINCE;
                break;
            case R.id.subject:
                dropView.setFilterType(SUBJECT);
                createPopViewOrUpdate(subjectList,this);
                showPopView(taglayout,SUBJECT);
                lastClickItem = SUBJECT;
                break;
        }
    }

    /**
     * Appends one bean per entry of mProvinceArray to list; only "全国" starts out selected.
     */
    private void rebuildProvinceDatas(List<String> cityList,List<PopViewBean> list){
        for (String modeStr:mProvinceArray){
            PopViewBean bean = new PopViewBean();
            bean.setData(modeStr);
            if (modeStr.equals("全国")){
                bean.setSelect(true);
            }else{
                bean.setSelect(false);
            }
            list.add(bean);
        }
    }

    private void rebuildMajorDatas(){
        for (String modeStr:majorsArray){
            PopViewBean bean = new PopViewBean();
            bean.setData(modeStr);
            if (modeStr.equals("综合")){
                bean.setSelect(true);
            }else{
                bean.setSelect(false);
            }
            collegeTypeList.add(bean);
        }
    }

    private void rebuildSubject(){
        for (String modeStr:subjectArray){
            PopViewBean bean = new PopViewBean();
            bean.setData(modeStr);
            if (modeStr.equals("拓展")){
                bean.setSelect(true);
            }else{
                bean.setSelect(false);
            }
            subjectList.add(bean);
        }
    }

    /**
     * Has three cases. If the popup is open and the same tab is tapped again, it closes and that
     * tab resets. If it is open and another tab is tapped, it swaps in that tab's list and
     * highlights it. If it is closed, it opens below v. Example: province open, tap province
     * again, 0 equals 0, so it dismisses and the province arrow points down again.
     */
    private void showPopView(View v,int flag){
        if (dropView.isShowing()){
            if (lastClickItem == dropView.getFilterType()){
                dropView.dismiss();
                setArrowDirection(flag,false);
                setTagColor(flag,false);
                return;
            }
            updatePopViewDatas(flag);
            setTagColor(flag,true);
            setArrowDirection(flag,true);
        }else{
            dropView.show(this,v);
            setArrowDirection(flag,true);
            setTagColor(flag,true);
        }
        //消除默认focus的背景色
        mProvince.requestFocus();
        mMajor.requestFocus();
        mSubject.requestFocus();
    }

    /**
     * A flag other than the three constants changes nothing.
     */
    private void updatePopViewDatas(int flag){
        if (flag == PROVINCE){
            dropView.update(provinceList,"");
        }else if (flag == MAJOR){
            dropView.update(collegeTypeList,"");
        }else if (flag == SUBJECT){
            dropView.update(subjectList,"");
        }
    }

    /**
     * With update true, flag's tab gets the up arrow and the other two get down arrows. With
     * update false, only flag's tab is set back to down. Both drawables are loaded on every call.
     */
    private void setArrowDirection(int flag,boolean update){
        Drawable up = getResources().getDrawable(R.drawable.up_arrow);
        Drawable down = getResources().getDrawable(R.drawable.down_arrow);
        if (update){
            switch (flag){
                case PROVINCE:
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null,null,up,null);
                    mMajor.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
                    break;
                case MAJOR:
                    mMajor.setCompoundDrawablesWithIntrinsicBounds(null,null,up,null);
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
                    break;
                case SUBJECT:
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null,null,up,null);
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
                    mMajor.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
                    break;
            }
        }else{
            switch (flag){
                case PROVINCE:
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
                    break;
                case MAJOR:
                    mMajor.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
                    break;
                case SUBJECT:
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null,null,down,null);
            }
        }
    }

    /**
     * With selected true, flag's tab turns yellow and the other two turn black. With selected
     * false, only flag's tab turns black.
     */
    private void setTagColor(int flag,boolean selected){
        if (selected){
            switch (flag){
                case PROVINCE:
                    mProvince.setTextColor(ContextCompat.getColor(this,R.color.yellow));
                    mMajor.setTextColor(ContextCompat.getColor(this,R.color.black));
                    mSubject.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case MAJOR:
                    mProvince.setTextColor(ContextCompat.getColor(this,R.color.black));
                    mMajor.setTextColor(ContextCompat.getColor(this,R.color.yellow));
                    mSubject.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case SUBJECT:
                    mProvince.setTextColor(ContextCompat.getColor(this,R.color.black));
                    mMajor.setTextColor(ContextCompat.getColor(this,R.color.black));
                    mSubject.setTextColor(ContextCompat.getColor(this,R.color.yellow));
                    break;
            }
        }else{
            switch (flag){
                case PROVINCE:
                    mProvince.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case MAJOR:
                    mMajor.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case SUBJECT:
                    mSubject.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
            }
        }

    }

    /**
     * The first call creates the popup with this list and listener; later calls only swap in the
     * list, so the listener is set once.
     */
    private void createPopViewOrUpdate(List<PopViewBean> list,AdapterView.OnItemClickListener listener){
        if (dropView.isCreate())
            dropView.update(list,null);
        else
            dropView.onCreate(list,listener);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only college list rows contain college_img, so that view tells list taps from popup
        // taps.
        if (view.findViewById(R.id.college_img)!=null){
            //避开headerview
            if (position < 1)
                return;
            // The list's header takes position 0, so adapter index = position - 1; for example,
            // position 3 opens the third college.
            CollegeScoreBean bean = (CollegeScoreBean) mCollegeAdapter.getItem(position-1);
            Intent i = new Intent(this,CollegeDetailsActivity.class);
            // The "schoolId" extra carries the college's name, not a numeric id.
            i.putExtra("schoolId",bean.getName());
            startActivity(i);
        }else{
            // All tabs are reset before the pick is applied, since the popup is about to close.
            setArrowDirection(PROVINCE,false);
            setArrowDirection(MAJOR,false);
            setArrowDirection(SUBJECT,false);
            setTagColor(PROVINCE,false);
            setTagColor(MAJOR,false);
            setTagColor(SUBJECT,false);
            switch (lastClickItem){
                case PROVINCE:
                    // position indexes both the popup's list and provinceList. This holds because
                    // the popup was last filled with provinceList when the province tab was
                    // opened.
                    PopViewBean bean= dropView.getList().get(position);
                    String data = bean.getData();
                    mProvince.setText(data);
                    // Keeps a single selection: every option is cleared, then only the picked one
                    // is marked.
                    reSetTagListStatus(provinceList);
                    provinceList.get(position).setSelect(true);
                    dropView.dismiss();
                    // Picking "全国" stores it here, but obtainCollege then leaves loc_province out
                    // of the query.
                    locProvince = data;
                    rebuildFilterParamBean();
                    break;
                case MAJOR:
                    bean= dropView.getList().get(position);
                    data = bean.getData();
                    mMajor.setText(data);
                    reSetTagListStatus(collegeTypeList);
                    collegeTypeList.get(position).setSelect(true);
                    dropView.dismiss();
                    schoolType = data;
                    rebuildFilterParamBean();
                    break;
                case SUBJECT:
                    bean= dropView.getList().get(position);
                    data = bean.getData();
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
     * Copies all three picks, so choosing in one tab keeps the other two. It restarts at page 1 so
     * the response replaces the list, without showing the refresh header.
     */
    private void rebuildFilterParamBean(){
        fb.setLoc_province(locProvince);
        fb.setSchool_type(schoolType);
        fb.setTuozhan(tuozhan);
        page = 1;
        obtainCollege(page, fb);
    }

    private void reSetTagListStatus(List<PopViewBean> list){
        for (PopViewBean comBean:list){
            comBean.setSelect(false);
        }
    }

    @Override
    public void onMyDismiss() {
        if (dropView.isShowing()){
            dropView.dismiss();
            setArrowDirection(PROVINCE,false);
            setArrowDirection(MAJOR,false);
            setArrowDirection(SUBJECT,false);
            setTagColor(PROVINCE,false);
            setTagColor(MAJOR,false);
            setTagColor(SUBJECT,false);
        }
    }
}
