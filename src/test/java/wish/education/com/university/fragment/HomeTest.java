package wish.education.com.university.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apistub.ApiServer;
import apistub.Payments;
import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.activity.CollegeDetailsActivity;
import wish.education.com.university.activity.MainActivity;
import wish.education.com.university.utils.ObservableManager;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4, Home (MainFragment, the first tab of MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final int[] TILES = {R.id.main_profession, R.id.main_province_line, R.id.main_major,
            R.id.main_text_icon, R.id.main_one_part, R.id.main_drop_line, R.id.main_check_point,
            R.id.main_ranking_list, R.id.rl_expert_main};
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.server();
        SharedPreferencesUtil.getInstance().putString("province", "河南");
        SharedPreferencesUtil.getInstance().putString("subject_key", "理科");
    }

    /** Taps the view and names what it opened: the activity and its TYPE extra (also used by ExamPageTest). */
    static String tap(Activity main, int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        String type = next.getStringExtra("TYPE");
        return next.getComponent().getShortClassName().replace(".activity.", "")
                + (type == null ? "" : " " + type + (next.hasExtra("product_type") ? next.getStringExtra("product_type") : ""));
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void stripsShowProvinceSchoolsAndSalaryBoardAndSchoolOpensDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView schools = main.findViewById(R.id.rv_main_hot_school);
        RecyclerView majors = main.findViewById(R.id.rv_main_major);
        ApiTestSupport.idleUntil(() -> schools.getAdapter().getItemCount() == 10 && majors.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("清华大学", text(schools, 0, R.id.tv_item_hot_school_university));
        assertEquals("北京", text(schools, 0, R.id.tv_item_hot_school_province));
        assertEquals("软件工程", text(majors, 0, R.id.tv_item_major));
        assertEquals("￥12500", text(majors, 0, R.id.tv_item_major_money));

        schools.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("中国人民大学", text(schools, 3, R.id.tv_item_hot_school_university)); // 南京大学 for 北京
        schools.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(CollegeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("北京大学", details.getStringExtra("schoolId"));
    }

    @Test
    public void everyTileAsksForLoginWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tile : TILES) {
            assertEquals("LoginActivity", tap(main, tile));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loggedInTilesOpenTheirScreensAndTwoFollowProductA() {
        String phone = "13900005003";
        ApiTestSupport.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] opened = {"OccupationActivity", "WebActivity batchquery", "ProfessionalActivity",
                "WebActivity html_majorA", "WebActivity html_majorA", "TouDangQueryActivity",
                "WebActivity check_point", "WebActivity rank", "ModifyScoreActivity"};
        for (int i = 0; i < TILES.length; i++) {
            assertEquals(opened[i], tap(main, TILES[i]));
        }

        Payments.markPaid(server, phone, "A");
        ObservableManager.newInstance().notify(MainActivity.TAG, true);
        ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false));
        SharedPreferencesUtil.getInstance().putString("score", "600");
        assertEquals("WebActivity testprofessional", tap(main, R.id.main_text_icon));
        assertEquals("WebActivity yifenyiduan", tap(main, R.id.main_one_part));
        assertEquals("IntelligentRecommendationActivity", tap(main, R.id.rl_expert_main));
    }
}
