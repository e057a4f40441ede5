/*
 * Shows the exam-application tips screen: it sets the title, wires the back button and hosts a
 * DiscoverFragment in the container view.
 */
package wish.education.com.university.activity;

import android.view.View;
import android.widget.TextView;

import wish.education.com.university.R;
import wish.education.com.university.fragment.DiscoverFragment;

/**
 * @title 报考技巧，承载 DiscoverFragment
 */
public class BaokaoSkillActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;

    @Override
    public int getLayoutId() {
        return R.layout.baokao_skill_layout;
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        TextView titleTv = (TextView) findViewById(R.id.titletv);
        titleTv.setText("报考技巧");
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        // After a configuration change the fragment manager restores the existing fragment. Adding
        // only when the container is empty avoids stacking a second DiscoverFragment on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, DiscoverFragment.newInstance()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackBtn.getId()) {
            finish();
        }
    }
}
