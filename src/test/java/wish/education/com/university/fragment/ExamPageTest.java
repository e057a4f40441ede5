package wish.education.com.university.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;
import apistub.Payments;
import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.activity.BaokaoSkillActivity;
import wish.education.com.university.activity.MainActivity;
import wish.education.com.university.activity.ModifyScoreActivity;
import wish.education.com.university.activity.SkillsActivity;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15, Exam page (ExaminationFragment inside 我的) and skills (BaokaoSkillActivity → SkillsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ExamPageTest {
    private static final int[] TILES = {R.id.banner, R.id.youhuiimg, R.id.provincelayout, R.id.artificialintelligence,
            R.id.queryrecords, R.id.queryprovincerecord, R.id.querymajor, R.id.testprofessional, R.id.checkpointlayout,
            R.id.baokaoskilllayout, R.id.majorranklayout, R.id.majorlayout, R.id.collegeranklayout, R.id.newslayout};
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.server();
        SharedPreferencesUtil.getInstance().putString("province", "河南");
        SharedPreferencesUtil.getInstance().putString("subject_key", "理科");
    }

    private static MainActivity examPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_count_layout).performClick();
        ApiTestSupport.idleUntil(() -> main.findViewById(R.id.scoretv) != null);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProvinceSubjectScoreAndTheScoreModifyScoreSends() {
        ApiTestSupport.login("13900005011");
        SharedPreferencesUtil.getInstance().putString("score", "580");
        MainActivity main = examPage();
        assertEquals("河南 理科 580", text(main, R.id.provincetv) + " " + text(main, R.id.subjecttv) + " " + text(main, R.id.scoretv));

        main.findViewById(R.id.provincelayout).performClick();
        Intent modify = shadowOf(main).getNextStartedActivity();
        ModifyScoreActivity score = Robolectric.buildActivity(ModifyScoreActivity.class, modify).setup().get();
        EditText edit = score.findViewById(R.id.score);
        assertEquals("580", edit.getText().toString());
        edit.setText("612");
        score.findViewById(R.id.confirmBtn).performClick();
        ApiTestSupport.idleUntil(() -> text(main, R.id.scoretv).equals("612"));
    }

    @Test
    public void tilesAskForLoginThenRouteLikeTheHomePage() {
        MainActivity main = examPage();
        for (int tile : TILES) {
            assertEquals("LoginActivity", HomeTest.tap(main, tile));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }

        String phone = "13900005012";
        ApiTestSupport.login(phone);
        String[] opened = {"WebActivity html_majorA", "WebActivity html_majorA", "ModifyScoreActivity",
                "ModifyScoreActivity", "OccupationActivity", "WebActivity batchquery", "ProfessionalActivity",
                "WebActivity html_majorA", "WebActivity check_point", "BaokaoSkillActivity", "WebActivity rank",
                "WebActivity html_majorA", "TouDangQueryActivity", "NewsActivity"};
        for (int i = 0; i < TILES.length; i++) {
            assertEquals(opened[i], HomeTest.tap(main, TILES[i]));
        }

        Payments.markPaid(server, phone, "A");
        ObservableManager.newInstance().notify(MainActivity.TAG, true);
        ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false));
        SharedPreferencesUtil.getInstance().putString("score", "600");
        assertEquals("WebActivity testprofessional", HomeTest.tap(main, R.id.testprofessional));
        assertEquals("WebActivity yifenyiduan", HomeTest.tap(main, R.id.majorlayout));
        assertEquals("IntelligentRecommendationActivity", HomeTest.tap(main, R.id.artificialintelligence));
    }

    @Test
    public void skillsListedOnBothPagesAndASkillOpensItsText() {
        ApiTestSupport.login("13900005013");
        MainActivity main = examPage();
        main.findViewById(R.id.baokaoskilllayout).performClick();
        BaokaoSkillActivity skills = Robolectric.buildActivity(BaokaoSkillActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment discover = skills.getSupportFragmentManager().findFragmentById(R.id.container);
        List<Fragment> pages = discover.getChildFragmentManager().getFragments();
        ApiTestSupport.idleUntil(() -> skillCount(pages.get(0)) == 6 && skillCount(pages.get(1)) == 6);
        assertFalse(pages.get(0).getView().findViewById(R.id.btn_back).isShown());

        skills.findViewById(R.id.news_tv).performClick();
        assertEquals(1, ((ViewPager) skills.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0xFFFFFFFF, ((TextView) skills.findViewById(R.id.news_tv)).getCurrentTextColor());
        rows(pages.get(1)).performItemClick(null, 3, 3);
        Intent open = shadowOf(skills).getNextStartedActivity();
        assertEquals("3", open.getStringExtra("list_item_id"));
        SkillsActivity skill = Robolectric.buildActivity(SkillsActivity.class, open).setup().get();
        ApiTestSupport.idleUntil(() -> text(skill, R.id.titletv).equals("专业级差与分数优先"));
        assertTrue(text(skill, R.id.content).startsWith("有的院校设专业级差"));
    }

    private static ListView rows(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    private static int skillCount(Fragment page) {
        return ((HeaderViewListAdapter) rows(page).getAdapter()).getWrappedAdapter().getCount();
    }
}
