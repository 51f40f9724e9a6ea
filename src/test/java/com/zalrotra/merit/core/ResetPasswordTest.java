/*
 * Drives the forgotten-password flow through the login screen, the reset screen and the server's
 * recorded state. An unregistered number is refused a code, a wrong code is refused, and the real
 * code resets the password; after that only the new password logs in. The same reset activity is
 * reused throughout, and each error dialog is confirmed before the next step.
 */
package com.zalrotra.merit.core;

import static org.junit.Assert.assertEquals;

import com.zalrotra.merit.R;
import com.zalrotra.merit.login.ui.ForgetPasswordActivity;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a forgotten password is reset with an SMS code. */
public class ResetPasswordTest extends CoreTest {

    @Test
    public void forgottenPasswordIsResetWithCode() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_forgrt_password);
        ForgetPasswordActivity forget = open();
        type(forget, R.id.forget_phone_edit, "13999999999");
        click(forget, R.id.forget_code_button);
        idleUntil(() -> dialogMessage() != null);
        assertEquals("an unknown number gets no code", "该手机号未注册", dialogMessage());
        confirm();

        type(forget, R.id.forget_phone_edit, "13800000001");
        click(forget, R.id.forget_code_button);
        // The code is read from the server's state rather than from the screen, and the wait on
        // its key makes sure the request has reached the server before it is read.
        idleUntil(() -> server.state().smsCodes.containsKey("13800000001"));
        String sent = server.state().smsCodes.get("13800000001");
        // Picks a code that always differs from the sent one: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        type(forget, R.id.forget_code_edit, sent.equals("000000") ? "111111" : "000000");
        type(forget, R.id.forget_password_edit, "654321");
        type(forget, R.id.forget_again_password_edit, "654321");
        click(forget, R.id.forget_post_button);
        idleUntil(() -> "验证码错误".equals(dialogMessage()));
        assertEquals("a wrong code is refused", "验证码错误", dialogMessage());
        confirm();

        // Only the code field changes here; the two matching password fields typed for the refused
        // attempt are still filled.
        type(forget, R.id.forget_code_edit, sent);
        click(forget, R.id.forget_post_button);
        idleUntil(forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logs in with the account's password from before the reset, 123456, which must now be
        // refused.
        logIn(login, "13800000001", "123456");
        idleUntil(() -> dialogMessage() != null);
        assertEquals("the old password no longer logs in", "账号或密码错误", dialogMessage());
        confirm();
        logIn(login, "13800000001", "654321");
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started());
    }
}
