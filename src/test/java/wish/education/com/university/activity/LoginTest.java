/*
 * Checks LoginActivity's code-and-login flow against the stub server. A phone is sent a code; a
 * wrong code is refused with a toast and stores no token. The right code finishes the screen,
 * stores the token and phone, and lets an already started MainActivity store the PRODUCT_A flag
 * for a phone paid beforehand. The second test covers an empty phone field for both buttons.
 */
package wish.education.com.university.activity;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.Payments;
import wish.education.com.university.ApiTestSupport;
import wish.education.com.university.R;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 5, Login: code to a phone, login with it, token stored, MainActivity told. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Stub server from setUp; the test reads the code it issued and marks a payment on it.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.server();
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneLogsIn() {
        String phone = "13900004001";
        // Paid before login, so the privilege check that follows the login has product A to find.
        Payments.markPaid(server, phone, "A");
        // Started before the login so it exists to be told of it; the reference itself is not used
        // again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.getcodeBtn).performClick();
        ApiTestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server issued for this phone, read straight from the stub.
        String code = server.lastCode(phone);

        ((EditText) login.findViewById(R.id.code)).setText(code.equals("000000") ? "111111" : "000000");
        // The field was just set to a code that always differs from the issued one (111111 if the
        // issued code is 000000, otherwise 000000), so this click must be refused.
        login.findViewById(R.id.loginBtn).performClick();
        ApiTestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login must store nothing, so login_token still reads as an empty string.
        assertEquals("", SharedPreferencesUtil.getInstance().getString("login_token"));

        ((EditText) login.findViewById(R.id.code)).setText(code);
        login.findViewById(R.id.loginBtn).performClick();
        // Finishing marks that the login answer arrived and was handled, so the stored values can
        // be checked.
        ApiTestSupport.idleUntil(login::isFinishing);
        assertFalse(SharedPreferencesUtil.getInstance().getString("login_token").isEmpty());
        assertEquals(phone, SharedPreferencesUtil.getInstance().getString("telephone_key"));
        // MainActivity, told of the login, checks the privileges again with the new token
        ApiTestSupport.idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("PRODUCT_A", false));
    }

    @Test
    public void emptyPhoneIsRefused() {
        // The phone field is left empty; each button must toast right after the click, without
        // idling, and leave the screen open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.getcodeBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
