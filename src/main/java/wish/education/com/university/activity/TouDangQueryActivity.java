/*
 * Lets the user pick a province and a track and type a university name, then opens TouDangActivity
 * to show that school's cut-off lines. Province choices come from JSON cached under province_data,
 * track choices are the fixed 理科 and 文科 pair, and both start from the values saved by the
 * first-run screen. Confirm checks all three inputs and hands them over in a new CollegeBean,
 * adding a fromPage extra so the results screen uses the chosen track instead of the saved one.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wish.education.com.university.R;
import wish.education.com.university.bean.CityBean;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

public class TouDangQueryActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG="TouDangQueryActivity";
    private TextView mBackBtn,mTitle,province,subject;
    private RelativeLayout  provincelayout,subjectlayout;
    private Button mConfirmBtn;
    private EditText editText;
    private LinearLayout pickerlayout;
    /**
     * Current choices, seeded from preferences in configViews and overwritten by the pickers; they
     * may be null or empty if nothing was saved.
     */
    private String selectProvince;
    private String selectSubject;

    /**
     * Province names in the order of the cached data; the picker's selected index points into this
     * list.
     */
    private List<String> cityList=new ArrayList<String>();
    /**
     * Index 0 is 理科 and index 1 is 文科, the same labels the first-run screen stores.
     */
    private List<String> subjectList=new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.toudang_query_layout;
    }

    @Override
    public void initDatas() {
        subjectDatas();
        setCityList();
    }

    @Override
    public void configViews() {
        mTitle=(TextView)findViewById(R.id.titletv);
        mBackBtn=(TextView)findViewById(R.id.btn_back);
        provincelayout=(RelativeLayout)findViewById(R.id.layout);
        subjectlayout=(RelativeLayout)findViewById(R.id.subjectlayout);
        province=(TextView)findViewById(R.id.province);
        subject=(TextView)findViewById(R.id.subject);
        editText=(EditText)findViewById(R.id.edit);
        mConfirmBtn=(Button)findViewById(R.id.confirmBtn);
        mBackBtn.setOnClickListener(this);
        provincelayout.setOnClickListener(this);
        subjectlayout.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        selectProvince=SharedPreferencesUtil.getInstance().getString("province");
        selectSubject=SharedPreferencesUtil.getInstance().getString("subject_key");
        province.setText(selectProvince);
        subject.setText(selectSubject);
    }
    /***
     * 设置省份信息
     */
    private void setCityList() {
        // Without cached province data the list stays empty and a network-error toast is shown;
        // the province row then does nothing when tapped.
        String datas= SharedPreferencesUtil.getInstance().getString("province_data");
        if(!TextUtils.isEmpty(datas)){
            parseData(datas);
        }else{
            ToastUtils.showSingleToast(getResources().getString(R.string.network_error));
        }
    }
    /**
     * 解析数据
     */
    private void parseData(String responseResult) {
        try {
            JSONObject obj=new JSONObject(responseResult);
            JSONArray arr=obj.optJSONArray("data");
            Gson gson=new Gson();
            // Only each entry's name is kept, appended in array order, so the list holds one name
            // per CityBean in the cached data.
            List<CityBean> list= gson.fromJson(arr.toString(),new TypeToken<List<CityBean>>(){}.getType());
            if(list==null || list.size()==0)return;
            for (CityBean bean:list){
                cityList.add(bean.getName());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void subjectDatas(){
        subjectList.add("理科");
        subjectList.add("文科");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout:
                // No picker is built while no province names are loaded.
                if(cityList==null || cityList.size()==0)return;
                // A one-level picker: setPicker receives null for the second and third levels, so
                // only options1 matters and it indexes cityList.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(TouDangQueryActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3,View  v) {
                        //返回的分别是三个级别的选中位置
                        selectProvince=cityList.get(options1);
                        province.setText(selectProvince);
                    }
                })
                        .build();
                pvOptions.setPicker(cityList, null, null);
                pvOptions.show();
                break;
            case R.id.subjectlayout:

                // Same one-level pattern over the two fixed track labels; a new picker is built on
                // every tap.
                OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        selectSubject=subjectList.get(options1);
                        subject.setText(selectSubject);
                    }
                }).build();
                pickerView.setPicker(subjectList,null,null);
                pickerView.show();

                break;
            case R.id.confirmBtn:
                String schoolName=editText.getText().toString();
                // Province and track are checked before the school name, so with all inputs
                // missing only this first toast appears.
                if(TextUtils.isEmpty(selectProvince)||TextUtils.isEmpty(selectSubject)){
                    ToastUtils.showSingleToast("请选择学校地区和文理科");
                    return;
                }
                if(TextUtils.isEmpty(schoolName)) {
                    ToastUtils.showSingleToast("请输入大学全称");
                    return;
                }
                Intent toudang=new Intent(this,TouDangActivity.class);
                // school_type carries the track label 理科 or 文科 here; TouDangActivity reads it
                // because fromPage is set, e.g. choosing 文科 leads to subject=文史 in its request.
                CollegeBean cb=new CollegeBean();
                cb.setSchool_name(schoolName);
                cb.setLoc_province(selectProvince);
                cb.setSchool_type(selectSubject);
                toudang.putExtra("college_majors",cb);
                // Any non-empty value works, since TouDangActivity only checks that the extra is
                // non-empty; this screen is not finished and stays beneath the results.
                toudang.putExtra("fromPage","TouDangQueryActivity");
                startActivity(toudang);
                break;
        }
    }
}
