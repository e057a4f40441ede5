/*
 * Template for the app's screens. onCreate inflates the subclass layout, then calls initDatas()
 * before configViews(), so configViews() can use data read from the intent in initDatas().
 */
package wish.education.com.university.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * @title 页面基类：设置布局后依次调用 initDatas() 和 configViews()
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initDatas();
        configViews();
    }

    public abstract int getLayoutId();

    public abstract void initDatas();

    public abstract void configViews();
}
