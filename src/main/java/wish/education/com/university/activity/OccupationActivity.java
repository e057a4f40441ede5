/*
 * Shows a menu of four occupation lists, each a clickable row that opens either a web page or
 * OccupationSubActivity. Every click reads the "PRODUCT_A" preference, which is false when unset.
 * Without the flag, every row sends the same WebActivity request carrying "TYPE" = "html" and
 * "product_type" = "A". With the flag, the row opens the sub list and passes its own type constant
 * under the TYPE key. OccupationDetailActivity also reads these type constants to pick its header
 * label.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wish.education.com.university.R;
import wish.education.com.university.utils.SharedPreferencesUtil;

public class OccupationActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Intent extra key for the list type. It differs from the literal "TYPE" key used for
     * WebActivity below.
     */
    public static final String TYPE = "occupation_key";
    /**
     * Values 1 to 4 identify which row was chosen. Any other value, such as
     * OccupationDetailActivity's default 0, matches none of them.
     */
    public static final int OCCUPATION_STORE_TYPE = 1;
    public static final int OCCUPATION_XUELI_TYPE = 2;
    public static final int OCCUPATION_GIRL_TYPE = 3;
    public static final int OCCUPATION_SALARY_TYPE = 4;

    public static final String TAG = OccupationActivity.class.getName();

    private TextView mBackBtn;
    private RelativeLayout mOccupationLayout;
    private RelativeLayout mGaoxueliLayout;
    private RelativeLayout mGirlLayout;
    private RelativeLayout mMoneyLayout;


    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mOccupationLayout = (RelativeLayout) findViewById(R.id.occupationlayout);
        mOccupationLayout.setOnClickListener(this);

        mGaoxueliLayout = (RelativeLayout) findViewById(R.id.gaoxuelilayout);
        mGaoxueliLayout.setOnClickListener(this);

        mGirlLayout = (RelativeLayout) findViewById(R.id.girloccupationlayout);
        mGirlLayout.setOnClickListener(this);

        mMoneyLayout = (RelativeLayout) findViewById(R.id.moneyoccupationlayout);
        mMoneyLayout.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.occupation_layout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A fresh Intent is built on each click. Each branch sets its target class before
        // startActivity, and the back case finishes without using it.
        Intent intent = new Intent();
        // Read on every click rather than cached, so a change to this flag takes effect on the
        // next tap without reopening the screen.
        boolean product_a = SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false);
        switch (id){
            case R.id.btn_back:
                finish();
                break;
            case R.id.occupationlayout:
                // Without the product flag, the row opens the product A web page instead of its
                // list. The three rows below follow the same rule with their own constants.
                if(!product_a) {
                    intent.setClass(this,WebActivity.class);
                    intent.putExtra("TYPE","html");
                    intent.putExtra("product_type","A");
                }else{
                    intent.setClass(this,OccupationSubActivity.class);
                    intent.putExtra(TYPE,OCCUPATION_STORE_TYPE);
                }
                startActivity(intent);
                break;
            case R.id.gaoxuelilayout:
                if(!product_a) {
                    intent.setClass(this,WebActivity.class);
                    intent.putExtra("TYPE","html");
                    intent.putExtra("product_type","A");
                }else{
                    intent.setClass(this,OccupationSubActivity.class);
                    intent.putExtra(TYPE,OCCUPATION_XUELI_TYPE);
                }
                startActivity(intent);
                break;
            case R.id.girloccupationlayout:
                if(!product_a) {
                    intent.setClass(this,WebActivity.class);
                    intent.putExtra("TYPE","html");
                    intent.putExtra("product_type","A");
                }else{
                    intent.setClass(this,OccupationSubActivity.class);
                    intent.putExtra(TYPE,OCCUPATION_GIRL_TYPE);
                }
                startActivity(intent);
                break;
            case R.id.moneyoccupationlayout:
                if(!product_a) {
                    intent.setClass(this,WebActivity.class);
                    intent.putExtra("TYPE","html");
                    intent.putExtra("product_type","A");
                }else{
                    intent.setClass(this,OccupationSubActivity.class);
                    intent.putExtra(TYPE,OCCUPATION_SALARY_TYPE);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
