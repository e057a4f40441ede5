/*
 * Collects the student's exam province and science or liberal-arts track on first entry, saves
 * them to shared preferences and then moves to the main screen. configViews restores any saved
 * province and subject and highlights one track. Tapping the province row launches CityActivity
 * for a result, which onActivityResult writes into the province label while saving the province
 * id. Confirm requires a non-empty province label, then stores the province, the subject label and
 * the matching subject id, opens MainActivity and finishes this screen.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.SubjectBean;
import wish.education.com.university.utils.SharedPreferencesUtil;
import wish.education.com.university.utils.ToastUtils;

/**
 * 首次进入
 */
public class StudentsInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the province picker's reply.
     */
    public static final int SELECTED_PROVINCE=1000;
    /**
     * The two track values 0 and 1 that selectedSubject takes and SELECTEDSUBJECT holds; any value
     * other than SELECTEDLIKE is styled and saved as liberal arts.
     */
    public static final int SELECTEDLIKE=0;
    public static final int SELECTEDWENKE=1;
    /**
     * Current track choice, read on confirm to decide which label and which subject id are saved.
     */
    public int SELECTEDSUBJECT=SELECTEDLIKE;//默认是理科

    private TextView mBack;
    private TextView mTitle,mCityTv;
    private RelativeLayout mSelecteCityLayout;
    private TextView mLiKeTv,mWenKeTv;
    private Button mConfirmBtn;
    /**
     * Id returned by the province picker; it is written to preferences as soon as it arrives,
     * before confirm is pressed.
     */
    private String provinceId;

    @Override
    public int getLayoutId() {
        return R.layout.students_info_layout;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        mTitle=(TextView)findViewById(R.id.titletv);
        mCityTv=(TextView)findViewById(R.id.citytv);
        mLiKeTv=(TextView)findViewById(R.id.li_ke);
        mWenKeTv=(TextView)findViewById(R.id.wen_ke);
        mConfirmBtn=(Button)findViewById(R.id.confirmBtn);
        mBack=(TextView)findViewById(R.id.btn_back);
        mSelecteCityLayout=(RelativeLayout)findViewById(R.id.select_city_layout);
        mTitle.setText("考生信息");
        mBack.setVisibility(View.GONE);
        mSelecteCityLayout.setOnClickListener(this);
        mLiKeTv.setOnClickListener(this);
        mWenKeTv.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        String pro= SharedPreferencesUtil.getInstance().getString("province");
        String subject= SharedPreferencesUtil.getInstance().getString("subject_key");
        // The first-open flag mirrors whether a province is already saved: true when one exists,
        // false otherwise; confirm sets it again.
        if(!TextUtils.isEmpty(pro)){
            mCityTv.setText(pro);
            SharedPreferencesUtil.getInstance().putBoolean("isFirstOpen_key",true);
        }else{
            SharedPreferencesUtil.getInstance().putBoolean("isFirstOpen_key",false);
        }

        // Only a saved subject that is non-empty and not 理科 selects liberal arts; an empty or
        // missing value, or 理科, falls back to the science default.
        if(!TextUtils.isEmpty(subject)&& !subject.equals("理科")){
            selectedSubject(SELECTEDWENKE);
        }else{
            selectedSubject(SELECTEDLIKE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_city_layout:
                //选择省份
                Intent intent=new Intent(this,CityActivity.class);
                startActivityForResult(intent,SELECTED_PROVINCE);
                break;
            case R.id.li_ke:
                //理科
                selectedSubject(SELECTEDLIKE);
                break;
            case R.id.wen_ke:
                selectedSubject(SELECTEDWENKE);
                break;
            case R.id.confirmBtn:
                // The check uses the label text, not provinceId, and the label is empty until a
                // saved province is restored or the picker returns one.
                String city=mCityTv.getText().toString();
                if(TextUtils.isEmpty(city)){
                    SharedPreferencesUtil.getInstance().putBoolean("isFirstOpen_key",false);
                    ToastUtils.showSingleToast("请选择高考省份");
                    return;
                }
                SharedPreferencesUtil.getInstance().putBoolean("isFirstOpen_key",true);
                SharedPreferencesUtil.getInstance().putString("province",mCityTv.getText().toString());
                // Subject is stored as the label derived from SELECTEDSUBJECT, e.g. 1 becomes 文科
                // and 0 becomes 理科.
                SharedPreferencesUtil.getInstance().putString("subject_key",(SELECTEDSUBJECT==SELECTEDLIKE)?"理科":"文科");
                saveSubjectId();
                Intent mainIntent=new Intent(this,MainActivity.class);
                startActivity(mainIntent);
                // Finishing removes this screen, so going back from MainActivity does not return
                // here.
                finish();
                break;
        }
    }

    /**
     * 选择学科
     * @param whichKe 0:理科，1：文科
     */
    private void selectedSubject(int whichKe){
        // Both labels are restyled on each call so exactly one shows the blue highlight; the field
        // is updated only after the styling.
        if(whichKe==SELECTEDLIKE) {
            mLiKeTv.setTextColor(ContextCompat.getColor(this,R.color.lightblue));
            mWenKeTv.setTextColor(ContextCompat.getColor(this,R.color.lightgray2));
            mLiKeTv.setBackgroundResource(R.drawable.circle_oval_white_blue_bg);
            mWenKeTv.setBackgroundResource(R.drawable.circle_oval_white_bg);
        }else{
            mWenKeTv.setTextColor(ContextCompat.getColor(this,R.color.lightblue));
            mLiKeTv.setTextColor(ContextCompat.getColor(this,R.color.lightgray2));
            mWenKeTv.setBackgroundResource(R.drawable.circle_oval_white_blue_bg);
            mLiKeTv.setBackgroundResource(R.drawable.circle_oval_white_bg);
        }
        SELECTEDSUBJECT=whichKe;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==SELECTED_PROVINCE){
            // resultCode is not checked; only a null Intent is ignored, so any returned Intent
            // updates the label and the saved id.
            if(data==null)return;
            String province=data.getStringExtra("province");
            provinceId=data.getStringExtra("provinceId");
            SharedPreferencesUtil.getInstance().putString("provinceId",provinceId);
            mCityTv.setText(province);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存学科id
     */
    private void saveSubjectId(){
        // Reads the cached subject list stored under subject_list_key; with nothing cached, no
        // subject id is written and any previously saved id stays.
        List<SubjectBean> list= SharedPreferencesUtil.getInstance().getList("subject_list_key",SubjectBean[].class);
        if(list==null || list.size()==0){
            return;
        }
        if(SELECTEDSUBJECT==SELECTEDLIKE){
            // Every entry whose label matches is written in turn, so if several match, the id of
            // the last one is the one kept.
            for(SubjectBean subject:list){
                if(subject.getLabel().equals("理科")){
                    SharedPreferencesUtil.getInstance().putString("subjectId_key",subject.getId());
                }
            }
        }else{
            for(SubjectBean subject:list){
                if(subject.getLabel().equals("文科")){
                    SharedPreferencesUtil.getInstance().putString("subjectId_key",subject.getId());
                }
            }
        }
    }
}
