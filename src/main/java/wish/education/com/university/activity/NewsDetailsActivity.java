/*
 * Shows the full text of one news item, passed in as the CONTENT string extra, under a fixed
 * title. The back button closes the screen.
 */
package wish.education.com.university.activity;

import android.view.View;
import android.widget.TextView;

import wish.education.com.university.R;

public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = NewsDetailsActivity.class.getSimpleName();

    private TextView mBackBtn;
    private TextView titleTv;
    private TextView content;

    /**
     * Extra key shared with NewsActivity, which puts the item's content under this key before
     * starting this screen.
     */
    public static final String CONTENT = "content";
    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        String newsContent = getIntent().getStringExtra(CONTENT);
        titleTv = (TextView) findViewById(R.id.titletv);
        mBackBtn = (TextView) findViewById(R.id.btn_back);

        mBackBtn.setOnClickListener(this);

        content = (TextView) findViewById(R.id.content);
        content.setText(newsContent);

        titleTv.setText("高考资讯");
    }


    @Override
    public void onClick(View v) {
        // Compares against the back button's own id, so a click on any other view is ignored.
        if(v.getId() == mBackBtn.getId()){
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.skills_layout;
    }
}
