/*
 * Shows a three-column grid of five score-related entries and opens a matching screen for each,
 * passing along the CollegeBean of the current college. It fetches nothing itself: onCreate
 * registers it with ObservableManager under TAG, and the bean arrives through function() when
 * CollegeIntroductionFragment publishes its parsed result. onDestroy undoes that registration.
 * Until a bean arrives collegeBean is null and each screen is opened with a null extra.
 */
package wish.education.com.university.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.activity.MajorDetailsSubActivity;
import wish.education.com.university.activity.MajorLinesActivity;
import wish.education.com.university.activity.MajorsActivity;
import wish.education.com.university.activity.ScoreLinesActivity;
import wish.education.com.university.activity.TouDangActivity;
import wish.education.com.university.adapter.CollegeScoreAdapter;
import wish.education.com.university.bean.CollegeBean;
import wish.education.com.university.listener.Function;
import wish.education.com.university.utils.GridSpacingItemDecoration;
import wish.education.com.university.utils.ObservableManager;

/**
 * 类名：CollegeScoreInfoFragment
 * 功能：大学分数线信息界面
 */
public class CollegeScoreInfoFragment extends Fragment implements CollegeScoreAdapter.OnItemClickListener, Function<Void, Object> {
    public static final String TAG = "CollegeScoreInfoFragment";

    /**
     * These constants are grid positions and must stay in step with the order of the labels added
     * in onCreate, e.g. position 2 is the third label, 投档线, which opens TouDangActivity.
     */
    private static final int ZHUANYEFENSHU = 0;//专业分数
    private static final int KAISHEZHUANYE = 1;//开设专业
    private static final int TOUDANGXIAN = 2;//投档线
    private static final int LINIANFENSHU = 3;//历年分数
    private static final int ZHAOSHENGJIANZHANG = 4;//招生简章

    private Context mContext;
    private View mContentView;
    private List<String> datas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CollegeScoreAdapter mCollegeScoreAdapter;
    private CollegeBean collegeBean;

    private Activity act;

    /**
     * 三级页面跳转时携带的参数key
     */
    public static final String MAJORS_KEY = "college_majors";

    public static CollegeScoreInfoFragment newInstance(String schoolId){
        CollegeScoreInfoFragment fragement = new CollegeScoreInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schoolId", schoolId);
        fragement.setArguments(bundle);
        return fragement;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so a published bean can be stored even if
        // it arrives before onCreateView.
        ObservableManager.newInstance().registerObserver(TAG, this);
        datas.add("专业分数线");
        datas.add("开设专业");
        datas.add("投档线");
        datas.add("历年分数线");
        datas.add("招生简章");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = View.inflate(mContext, R.layout.fragment_college_score_layout, null);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        // Three columns lay the five labels out as a row of three and a row of two.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, true));
        mCollegeScoreAdapter = new CollegeScoreAdapter(mContext);
        mRecyclerView.setAdapter(mCollegeScoreAdapter);
        // The labels come from datas, which onCreate fills before onCreateView runs.
        mCollegeScoreAdapter.addDatas(datas);
        mCollegeScoreAdapter.setmOnItemClickListener(this);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null){
            String schoolId = getArguments().getString("schoolId");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, under the same TAG and instance.
        ObservableManager.newInstance().removeObserver(TAG, this);
    }

    /**
     * 分数线列表Item点击事件
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        // Every case passes collegeBean under MAJORS_KEY and only the target activity differs; a
        // position outside 0 to 4 starts nothing.
        switch (position) {
            case ZHUANYEFENSHU:
                intent.setClass(mContext, MajorLinesActivity.class);
                intent.putExtra(MAJORS_KEY, collegeBean);
                startActivity(intent);
                break;
            case KAISHEZHUANYE:
                intent.setClass(mContext, MajorsActivity.class);
                intent.putExtra(MAJORS_KEY, collegeBean);
                startActivity(intent);
                break;
            case TOUDANGXIAN:
                intent.setClass(mContext, TouDangActivity.class);
                intent.putExtra(MAJORS_KEY, collegeBean);
                startActivity(intent);
                break;
            case LINIANFENSHU:
                intent.setClass(mContext, ScoreLinesActivity.class);
                intent.putExtra(MAJORS_KEY, collegeBean);
                startActivity(intent);
                break;
            case ZHAOSHENGJIANZHANG:
                intent.setClass(mContext, MajorDetailsSubActivity.class);
                intent.putExtra(MAJORS_KEY, collegeBean);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public Void function(Object... objects) {
        // Expects the bean as the first argument; an empty call throws
        // ArrayIndexOutOfBoundsException and any other type throws ClassCastException. A later
        // call replaces the stored bean.
        collegeBean = (CollegeBean) objects[0];
        return null;
    }
}
