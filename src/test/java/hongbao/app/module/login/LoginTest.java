/*
 * Drives the Login and Register screens with Robolectric against the stub server. The tests check
 * the token App holds, the activity result and what UserPrivacyModule writes to shared
 * preferences. The private login() types a mobile and a password and taps login, and each test
 * then waits for the activity to finish or for a toast. submit() runs the register or reset
 * screen: it asks for a code, reads that code from the server's records, submits, and then the new
 * password is tried through login().
 */
package hongbao.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.UserPrivacyModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration and password reset against the replacement server. */
public class LoginTest extends AppTestBase {
    /**
     * The stub user's number: "123456" logs in, "654321" is refused, and the reset test sets
     * "newpass".
     */
    private static final String MOBILE = "13800000000";

    @Test
    public void rightPasswordStoresTokenAndFinishes() throws Exception {
        Login a = login(MOBILE, "123456");
        waitFor(a::isFinishing);
        assertFalse(App.getInstance().getToken().isEmpty());
        // A successful login also sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SharedPreferences kept = App.getInstance().getSharedPreferences(UserPrivacyModule.USER_CONTEXT, Context.MODE_PRIVATE);
        // Concatenating both keys means that text under either key fails the check.
        assertEquals("", kept.getString(UserPrivacyModule.PASSWORD, "") + kept.getString("passwd", ""));// no password on the device
    }

    @Test
    public void storedMoneyReadsBackInACommaLocale() {
        Locale before = Locale.getDefault();
        // German formats decimals with a comma, so 12.5 formatted in that locale would read
        // "12,50"; the finally block restores the default so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            UserPrivacyModule module = new UserPrivacyModule(new Handler(Looper.getMainLooper()));
            module.save("1", "", "", MOBILE, "", "", "", "", "", "", 12.5, "", "", "", "", "", "", "", "");
            module.Load();
            // Money passed in as 12.5 must come back from Load stored as "12.50": two decimals
            // with a dot.
            assertEquals("12.50", App.getInstance().getSharedPreferences(UserPrivacyModule.USER_CONTEXT, Context.MODE_PRIVATE).getString("money", ""));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Login a = login(MOBILE, "654321");
        // The toast carries the server's own message; the screen stays open and the token stays
        // "".
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("", App.getInstance().getToken());
    }

    @Test
    public void emptyMobileSendsNothing() throws Exception {
        Login a = login("", "123456");
        assertEquals("请输入手机号", toast());
        // With no reply to wait for, a short sleep plus an idle main looper gives any request the
        // chance to be sent before checking.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Holding the store's monitor while reading nonces; an empty set shows that no request
        // reached the server.
        synchronized (server.store()) {
            assertTrue(server.store().nonces.isEmpty());
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerThenLogin() throws Exception {
        // Registers a new number, then logs in with it.
        submit(false, "13912345678", "abc123", "注册成功");
        Login a = login("13912345678", "abc123");
        waitFor(a::isFinishing);
        assertFalse(App.getInstance().getToken().isEmpty());
    }

    @Test
    public void resetPasswordThenLogin() throws Exception {
        submit(true, MOBILE, "newpass", "密码已重置");
        Login a = login(MOBILE, "newpass");
        waitFor(a::isFinishing);
        assertFalse(App.getInstance().getToken().isEmpty());
    }

    /** Opens Login, types mobile and password and taps login. */
    private Login login(String mobile, String password) {
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        type(a, R.id.et_mobile, mobile);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.tv_login).performClick();
        return a;
    }

    /** Register (or reset) screen: asks for a code, reads it from the server and submits. */
    private void submit(boolean reset, String mobile, String password, String doneText) throws Exception {
        // The "reset" extra chooses the reset flow (true) or registration (false), and the two end
        // with different toasts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register.class).putExtra("reset", reset);
        Register r = Robolectric.buildActivity(Register.class, intent).setup().get();
        type(r, R.id.et_mobile, mobile);
        r.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        // The code is read from the server only after the 验证码已发送 toast, so the server has issued
        // it by then.
        type(r, R.id.et_code, server.smsCode(mobile));
        type(r, R.id.et_password, password);
        r.findViewById(R.id.tv_submit).performClick();
        waitFor(r::isFinishing);
        assertEquals(doneText, toast());
    }
}
