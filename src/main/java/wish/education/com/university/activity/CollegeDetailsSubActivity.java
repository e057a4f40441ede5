/*
 * Shows one section of a college's details, chosen by the caller. configViews reads a CollegeBean
 * from the "collegeBean" extra and a section code from "detailsType", binds the views, then hands
 * both to fillDatas. fillDatas fills the shared header (name, type, province, logo) and passes on
 * to setDatasByType, which puts the one chosen text section into the content view. The back button
 * finishes the activity.
 */
package wish.education.com.university.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import wish.education.com.university.R;
import wish.education.com.university.bean.CollegeBean;

/**
 * @title 高校基本信息二级页面
 */
public class CollegeDetailsSubActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "CollegeDetailsSubActivity";
    /**
     * Codes for the "detailsType" extra; in setDatasByType each one picks exactly one CollegeBean
     * text field to show in content.
     */
    public static final int DETAILS = 1;
    public static final int JOB = 2;
    public static final int SHIZI = 3;
    public static final int XUEFEI = 4;
    public static final int LUQUGUIZE = 5;
    public static final int YUANXI = 6;
    private TextView titleTv, mBackBtn;
    private ImageView collegeLogo;
    private TextView name, address, subject;
    private TextView content;

    @Override
    public int getLayoutId() {
        return R.layout.college_details_sub_layout;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        CollegeBean collegeBean = (CollegeBean) getIntent().getSerializableExtra("collegeBean");
        // Defaults to 0 when the extra is absent, which matches no section code and so falls to
        // the default branch of setDatasByType.
        int type = getIntent().getIntExtra("detailsType", 0);

        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        collegeLogo = (ImageView) findViewById(R.id.collegelogo);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        subject = (TextView) findViewById(R.id.subject);
        content = (TextView) findViewById(R.id.content);
        fillDatas(collegeBean, type);
    }

    private void fillDatas(CollegeBean collegeBean, int type) {
        // With no bean the header and content keep whatever the layout defines, and no logo load
        // starts.
        if (collegeBean == null) {
            return;
        }
        name.setText(TextUtils.isEmpty(collegeBean.getSchool_name()) ? "" : collegeBean.getSchool_name());
        subject.setText(!TextUtils.isEmpty(collegeBean.getSchool_type()) ? collegeBean.getSchool_type() : "");
        address.setText("省份:" + collegeBean.getLoc_province());
        // Only a non-empty URL starts a Picasso load; the image is resized to 120 by 120 pixels,
        // and the same drawable serves as placeholder while loading and as fallback on error.
        if (!TextUtils.isEmpty(collegeBean.getIcon_url())) {
            Picasso.with(this)
                    .load(collegeBean.getIcon_url())
                    .resize(120, 120)
                    .placeholder(R.drawable.home_rec_schol_img)
                    .error(R.drawable.home_rec_schol_img)
                    .into(collegeLogo);
        }
        setDatasByType(type, collegeBean);
    }

    private void setDatasByType(int type, CollegeBean collegeBean) {
        // Stays empty when the chosen field is null or empty, so the content view is cleared
        // rather than left unset. Example: type 4 (XUEFEI) with a fee text of "  5000 " shows
        // "5000" after trim.
        String detailText = "";
        switch (type) {
            case DETAILS:
                if (!TextUtils.isEmpty(collegeBean.getJianjie())) {
                    detailText = collegeBean.getJianjie().trim();
                }
                break;
            case JOB:
                if (!TextUtils.isEmpty(collegeBean.getJiuye())) {
                    detailText = collegeBean.getJiuye().trim();
                }
                break;
            case SHIZI:
                if (!TextUtils.isEmpty(collegeBean.getShizi())) {
                    detailText = collegeBean.getShizi().trim();
                }
                break;
            case XUEFEI:
                if (!TextUtils.isEmpty(collegeBean.getXuefei())) {
                    detailText = collegeBean.getXuefei().trim();
                }
                break;
            case LUQUGUIZE:
                if (!TextUtils.isEmpty(collegeBean.getLuquguize())) {
                    detailText = collegeBean.getLuquguize().trim();
                }
                break;
            case YUANXI:
                if (!TextUtils.isEmpty(collegeBean.getYuanxi())) {
                    detailText = collegeBean.getYuanxi().trim();
                }
                break;
            default:
                // Unknown codes, including 0 from a missing extra, pass null, which setText shows
                // as empty text.
                detailText = null;
                break;
        }
        content.setText(detailText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackBtn.getId()) {
            finish();
        }
    }
}
