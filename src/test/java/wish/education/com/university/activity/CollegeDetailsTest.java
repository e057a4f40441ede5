/*
 * Checks CollegeDetailsActivity against the test API server. It checks the header texts loaded for
 * a known school, that six introduction texts each open CollegeDetailsSubActivity with the same
 * text and school name, and that an unknown school brings a toast with the server's message. Each
 * test waits on the main looper with idleUntil until the asynchronous answer has shown.
 */
package wish.education.com.university.activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, College details: the header, the six texts of 学校简介 and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class CollegeDetailsTest {

    @Before
    public void setUp() {
        // server() also sets edu.api.base back to this server on every call, in case an earlier
        // test pointed it elsewhere.
        ApiTestSupport.server();
    }

    private static CollegeDetailsActivity open(String name) {
        // The school name travels as the schoolId extra.
        return Robolectric.buildActivity(CollegeDetailsActivity.class,
                new Intent().putExtra("schoolId", name)).setup().get();
    }

    private static String text(CollegeDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerAndSixTextsEachButtonOpensItsOwnText() {
        CollegeDetailsActivity details = open("北京大学");
        // The header is filled only when the reply arrives, so the test first waits for a
        // non-empty name.
        ApiTestSupport.idleUntil(() -> details.name.getText().length() > 0);
        assertEquals("北京大学", details.name.getText().toString());
        assertEquals("综合", details.subject.getText().toString());
        assertEquals("创办于：1898", details.address.getText().toString());
        assertEquals("隶属于：教育部", details.phoneNumber.getText().toString());

        // Each pair holds a button id and the id of the text that button should carry to the
        // sub-page.
        int[][] buttonAndText = {{R.id.detailsbtn, R.id.schollintro}, {R.id.jobbtn, R.id.jobintro},
                {R.id.shizibtn, R.id.shiziintro}, {R.id.xuefeibtn, R.id.xuefeiintro},
                {R.id.luqubtn, R.id.luquintro}, {R.id.shezhibtn, R.id.shezhiintro}};
        Set<String> texts = new HashSet<>();
        for (int[] pair : buttonAndText) {
            String shown = text(details, pair[1]);
            // The text is read before the click, so it must already be shown on the details page.
            assertFalse(shown.isEmpty());
            texts.add(shown);
            details.findViewById(pair[0]).performClick();
            // The intent the click started is built into a real sub-page, whose content and name
            // are then compared.
            Intent sub = shadowOf(details).getNextStartedActivity();
            assertEquals(CollegeDetailsSubActivity.class.getName(), sub.getComponent().getClassName());
            CollegeDetailsSubActivity page = Robolectric.buildActivity(CollegeDetailsSubActivity.class, sub).setup().get();
            assertEquals(shown, ((TextView) page.findViewById(R.id.content)).getText().toString());
            assertEquals("北京大学", ((TextView) page.findViewById(R.id.name)).getText().toString());
        }
        // All six shown texts are different, so each button carries its own text.
        assertEquals(6, texts.size());
    }

    @Test
    public void anUnknownNameToastsTheServersMessage() {
        open("不存在的大学");
        // Passes once the latest toast is this message; idleUntil fails the test after ten seconds
        // otherwise.
        ApiTestSupport.idleUntil(() -> "没有找到院校：不存在的大学".equals(ShadowToast.getTextOfLatestToast()));
    }
}
