/*
 * Shows a school's major score lines, filtered by province, year and subject (文理科), taken from a
 * CollegeBean passed in the intent. configViews builds one PopViewBean list per filter and
 * highlights the stored defaults. initDatas sends the first query. Tapping a filter header opens
 * or toggles the shared PopupWindowView for that filter. Picking an entry in onItemClick marks it
 * as the only selection, updates the header text and queries again with the other two header
 * texts. obtainMajorlines sends each request and replaces the adapter contents when the response
 * holds rows.
 */
package wish.education.com.university.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import wish.education.com.university.adapter.MajorlinesAdapter;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.bean.MajorlinesBean;
import wish.education.com.university.bean.PopViewBean;
import wish.education.com.university.listener.PopDismallListener;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.utils.OkHttpClientManager;
import wish.education.com.university.utils.ProgressDialogView;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;
import wish.education.com.university.view.PopupWindowView;

/**
 * desc: 专业线
 */
public class MajorLinesActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,PopDismallListener {

    private static final String TAG = "MajorLinesActivity";
    @Override
    public int getLayoutId() {
        return R.layout.majorlines_layout;
    }

    /**
     * Only read in initDatas for the school name; each later query uses a fresh CollegeBean.
     */
    private CollegeBean collegeBean;
    private TextView titleTv;
    private TextView mBackBtn;
    private TextView mProvince;
    private TextView mDate;
    private TextView mSubject;
    private ListView mListView;
    private MajorlinesAdapter mMajorlinesAdapter;
    private ProgressDialog pd;
    private PopupWindowView dropView;

    /**
     * Replaced by the parsed Gson list on each response that has a data array.
     */
    private ArrayList<MajorlinesBean> datas = new ArrayList<>();

    @Override
    public void initDatas() {
        // Without this extra no request is sent and the list stays empty. schoolName is kept
        // because every query, the first one too, builds a new CollegeBean from it.
        collegeBean = (CollegeBean) getIntent().getSerializableExtra("college_majors");
        if (collegeBean == null) {
            return;
        }
        schoolName = collegeBean.getSchool_name();
        // For example, with stored province 河北 and subject 理科, this asks for year 2016
        // (dateArray[0]), province 河北 and subject 理科 for the school.
        rebuildCollegeBeanToObtainMajorlines(new CollegeBean(), schoolName, SharedPreferencesUtil.getInstance()
                .getString("province"), dateArray[0], SharedPreferencesUtil.getInstance().getString("subject_key"));
    }

    /**
     * Stored subject read in configViews; rebuildSubject compares against it to decide which
     * subject entry starts selected.
     */
    private String defaultHightLightSubject;
    @Override
    public void configViews() {
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mProvince = (TextView) findViewById(R.id.province);
        mDate = (TextView) findViewById(R.id.date);
        mSubject = (TextView) findViewById(R.id.subject);
        mProvince.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        mMajorlinesAdapter = new MajorlinesAdapter(this);
        mListView.setAdapter(mMajorlinesAdapter);

        taglayout = (LinearLayout) findViewById(R.id.taglayout);
        dropView = new PopupWindowView(this);
        dropView.setPopDismallListener(this);
        // Both defaults must be read before the rebuild calls below, because those methods compare
        // each option against them.
        defaultHightLightProvince = SharedPreferencesUtil.getInstance()
                .getString("province");
        defaultHightLightSubject = SharedPreferencesUtil.getInstance()
                .getString("subject_key");
        mProvince.setText(defaultHightLightProvince);
        mSubject.setText(defaultHightLightSubject);
        // Each rebuild method appends to its list without clearing it, so calling them a second
        // time would duplicate every entry.
        rebuildProvinceDatas(cityList, provinceList);
        rebuildDateDatas();
        rebuildSubject();
    }

    /**
     * Shows a loading dialog, picks the subject, builds the GET URL from the bean and fills the
     * adapter asynchronously when the response arrives.
     */
    private void obtainMajorlines(CollegeBean collegeBean) {
        // A dialog still held from an unfinished request is reused; the callbacks null it after
        // cancelling, so the next request creates a new one.
        if (pd == null) {
            pd = ProgressDialogView.progressLoading(this);
        }
        String subject;
        // Only 理科 or 文科 are sent as given. Any other school_type falls back to the stored
        // subject_key, so a bean built from header text that was never set still sends a stored
        // subject.
        if (collegeBean.getSchool_type().equals("理科") || collegeBean.getSchool_type().equals("文科")){
            subject = collegeBean.getSchool_type();
        }else {
            subject = SharedPreferencesUtil.getInstance()
                    .getString("subject_key");
        }
        // Parameters are appended as raw strings, in the order year, school, province, subject.
        String url = "http://school-api.example/api/schools/majorlines?" +
                "year=" + collegeBean.getCreate_year() + "&" +
                "school=" + collegeBean.getSchool_name() + "&" +
                "province=" + collegeBean.getLoc_province() + "&" +
                "subject=" + subject;
        LogUtils.d(TAG, "url=" + url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The dialog is cancelled only if it is showing, and is then dropped so a later
                // request builds a fresh one.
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
                // A null response leaves the list as it was, with no message.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // With no data array the list keeps its previous rows.
                    if (jsonArray == null) {//数据格式出错
                        return;
                    }
                    LogUtils.d(TAG, "result=" + response.toString());
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the generic List<MajorlinesBean> type, which a
                    // plain class literal cannot carry.
                    datas = gson.fromJson(jsonArray.toString(), new TypeToken<List<MajorlinesBean>>() {
                    }.getType());
                    LogUtils.d(TAG, "result=" + datas.size());
                    // An empty result shows the no-data toast and returns before clearDatas, so
                    // the rows from the previous filter stay visible.
                    if (datas == null || datas.size() == 0) {
                        ToastUtils.showSingleToast("暂无数据");
                        return;
                    }
                    // Clearing before adding makes each successful query replace the list rather
                    // than extend it.
                    mMajorlinesAdapter.clearDatas();
                    mMajorlinesAdapter.addDatas(datas);
                    mMajorlinesAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        // For each filter header, the popup's filter type is set, its contents are created or
        // swapped, and it is shown or toggled.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // lastClickItem is written after showPopView, because showPopView compares the
            // previous header (lastClickItem) with the new one (the filter type just set) to
            // detect a second tap on the same header.
            case R.id.date:
                dropView.setFilterType(DATE);
                createPopViewOrUpdate(dateList, this);
                showPopView(taglayout,DATE);
                lastClickItem = DATE;
                break;
            case R.id.province:
                dropView.setFilterType(PROVINCE);
                createPopViewOrUpdate(provinceList, this);
                showPopView(taglayout,PROVINCE);
                lastClickItem = PROVINCE;
                break;
            case R.id.subject:
                dropView.setFilterType(SUBJECT);
                createPopViewOrUpdate(subjectList, this);
                showPopView(taglayout,SUBJECT);
                lastClickItem = SUBJECT;
                break;
        }
    }

    private String schoolName;//学校名称

    private String defaultHightLightProvince;//默认是个省份是高亮的

    /**
     * Order of the province popup; onItemClick uses the tapped position as an index into
     * provinceList, which follows this order.
     */
    private String[] mProvinceArray = {"北京", "天津", "重庆", "河北", "河南", "山西", "山东", "辽宁", "吉林",
            "黑龙江", "江苏", "安徽", "福建", "湖北", "湖南", "江西", "广东",
            "广西", "贵州", "四川", "云南", "海南", "陕西", "甘肃", "宁夏",
            "青海", "西藏", "新疆", "内蒙古"};

    private List<String> cityList = new ArrayList<>();
    private List<PopViewBean> provinceList = new ArrayList<>();

    //时间
    private String[] dateArray = {"2016", "2015", "2014"};
    /**
     * Popup rows for the year filter; indexes match dateArray.
     */
    private List<PopViewBean> dateList = new ArrayList<>();
    //文理科
    private String[] subjectArray = {"理科", "文科"};
    private List<PopViewBean> subjectList = new ArrayList<>();

    /**
     * 生成省份筛选列表，默认省份置为选中
     */
    private void rebuildProvinceDatas(List<String> cityList, List<PopViewBean> list) {
        // One bean per province. At most one is selected: the one equal to the stored province. If
        // the stored value is not in the array, none is.
        for (String s : mProvinceArray) {
            PopViewBean bean = new PopViewBean();
            bean.setData(s);
            // For example, a stored province of 河南 selects the fifth bean and leaves the other 28
            // unselected.
            if (s.equals(defaultHightLightProvince)) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
            list.add(bean);
        }
    }


    private void rebuildDateDatas() {
        for (int i = 0; i < dateArray.length; i++) {
            PopViewBean bean = new PopViewBean();
            bean.setData(dateArray[i]);
            // The hard-coded 2016 equals dateArray[0], so the highlighted year matches the year
            // sent by the first query in initDatas.
            if (dateArray[i].equals("2016")) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }

            dateList.add(bean);

        }
    }


    private void rebuildSubject() {
        for (int i = 0; i < subjectArray.length; i++) {
            PopViewBean bean = new PopViewBean();
            bean.setData(subjectArray[i]);
            // A stored subject other than 理科 or 文科 leaves both entries unselected.
            if (subjectArray[i].equals(defaultHightLightSubject)) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
            subjectList.add(bean);
        }
    }



    /**
     * 下拉窗口显示与更新
     *
     * @param layout
     *            父视图（筛选条layout）
     * @param position
     *            子视图位置position
     */
    private void showPopView(View layout, int position) {
        // There are three cases: the popup is closed (open it), it is open for the same header
        // (close it), or it is open for another header (swap its rows).
        if (dropView.isShowing()) {

            // getFilterType already holds the newly tapped header, so equality means the same
            // header was tapped twice in a row.
            if (lastClickItem == dropView.getFilterType()) {
                dropView.dismiss();
                setArrowDirection(position, false);
                return;
            }
            // The popup stays open and only its rows change to the newly tapped filter's list.
            updatePopViewDatas(position);
            setArrowDirection(position, true);
        } else {
            dropView.show(this, layout);
            setArrowDirection(position, true);
        }
        mProvince.requestFocus();
        mDate.requestFocus();
        mSubject.requestFocus();
    }

    /**
     * The default 0 equals PROVINCE, so before any header tap onItemClick treats a pick as a
     * province choice.
     */
    private int lastClickItem = 0;
    private LinearLayout taglayout;

    /**
     * 更新下拉窗口内容
     *
     * @param position
     */
    private void updatePopViewDatas(int position) {
        // Chooses the backing list to show from the filter constant; any other value leaves the
        // popup unchanged.
        if (position == PROVINCE) {
            dropView.update(provinceList, "");
        } else if (position == DATE) {
            dropView.update(dateList, "");
        } else if (position == SUBJECT) {
            dropView.update(subjectList, "");
        }
    }

    /**
     * 设置箭头方向
     *
     * @param position
     */
    private void setArrowDirection(int position, boolean direction) {
        // Both arrows are loaded again on every call and set as the right-hand compound drawable
        // of the header TextViews.
        Drawable up = getResources().getDrawable(R.drawable.up_arrow);
        Drawable down = getResources().getDrawable(R.drawable.down_arrow);


        // When opening, the chosen header points up and the other two are forced down, so at most
        // one arrow points up.
        if (direction) {
            switch (position) {
                case PROVINCE:
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    mDate.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                case DATE:
                    mDate.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                case SUBJECT:
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    mDate.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                default:
                    break;
            }
        } else {//把对应的箭头朝下
            // When closing, only the given header's arrow is turned down; the other two are left
            // as they are.
            switch (position) {
                case PROVINCE:
                    mProvince.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                case DATE:
                    mDate.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                case SUBJECT:
                    mSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 下拉窗口创建与更新
     * @param datas
     * @param listener
     */
    private void createPopViewOrUpdate(List<PopViewBean> datas, AdapterView.OnItemClickListener listener) {
        // The first call builds the popup with the item listener; later calls only swap in the new
        // list and pass null.
        if (dropView.isCreate()) {
            dropView.update(datas, null);
        } else {
            dropView.onCreate(datas, listener);
        }
    }

    /**
     * 筛选后重置选中状态位
     */
    private void reSetTagListStatus(List<PopViewBean> list) {
        // Clears every flag so that setting one afterwards leaves a single selected entry.
        for (PopViewBean bean : list) {
            bean.setSelect(false);
        }

    }


    /**
     * 高亮相应的tag，目前为空实现
     */
    private void setTagColor(int position, boolean isSelect) {

    }



    /**
     * 子视图点击后更新选中状态，并按新的筛选条件重新获取专业线
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All three arrows are turned down first, because a pick always closes the popup.
        setArrowDirection(PROVINCE,false);
        setArrowDirection(DATE,false);
        setArrowDirection(SUBJECT,false);
        CollegeBean collegeBean = new CollegeBean();
        switch (lastClickItem) {
            //计划所在地区
            case PROVINCE:
                // position indexes both the popup's current list and the backing list, which
                // relies on the popup showing that same list in the same order.
                String province = dropView.getList().get(position).getData();
                mProvince.setText(province);
                reSetTagListStatus(provinceList);
                provinceList.get(position).setSelect(true);
                dropView.dismiss();
                // For example, picking 山东 while the headers read 2015 and 文科 queries province 山东,
                // year 2015 and subject 文科 for the same school.
                rebuildCollegeBeanToObtainMajorlines(collegeBean, schoolName, province,
                        mDate.getText().toString(), mSubject.getText().toString());
                break;
            case DATE:
                String date = dropView.getList().get(position).getData();
                mDate.setText(date);
                reSetTagListStatus(dateList);
                dateList.get(position).setSelect(true);
                dropView.dismiss();
                rebuildCollegeBeanToObtainMajorlines(collegeBean, schoolName,
                        mProvince.getText().toString(), date,
                        mSubject.getText().toString());
                break;
            case SUBJECT:
                String subject = dropView.getList().get(position).getData();
                mSubject.setText(subject);
                reSetTagListStatus(subjectList);
                subjectList.get(position).setSelect(true);
                dropView.dismiss();
                rebuildCollegeBeanToObtainMajorlines(collegeBean, schoolName,
                        mProvince.getText().toString(), mDate.getText().toString(),
                        subject);
                break;
            default:
                break;
        }
    }



    private void rebuildCollegeBeanToObtainMajorlines(CollegeBean collegeBean, String schoolName,
                                                      String province, String date, String subject) {
        // The subject goes into school_type, which obtainMajorlines reads back to decide the
        // subject parameter.
        collegeBean.setSchool_name(schoolName);
        collegeBean.setLoc_province(province);
        collegeBean.setCreate_year(date);
        collegeBean.setSchool_type(subject);
        obtainMajorlines(collegeBean);
    }


    /**
     * Filter ids shared by lastClickItem, the popup's filter type and setArrowDirection; PROVINCE
     * is also the default of lastClickItem.
     */
    private static final int PROVINCE = 0;
    private static final int DATE = 1;
    private static final int SUBJECT = 2;

    @Override
    public void onMyDismiss() {
        // Runs only while the popup is showing; it closes the popup and turns every arrow down,
        // since the caller does not say which filter was open.
        if (dropView.isShowing()) {
            dropView.dismiss();
            setArrowDirection(PROVINCE,false);
            setArrowDirection(DATE,false);
            setArrowDirection(SUBJECT,false);
        }
    }
}
