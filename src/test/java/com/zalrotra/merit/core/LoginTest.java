/*
 * Drives LoginActivity through CoreTest's logIn against the test server. A seeded doctor reaches
 * MainActivity with the token the server issued, and the device is then registered. Each refused
 * input shows its own dialog message, no token is issued, and the screen stays open.
 */
package com.zalrotra.merit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrotra.merit.R;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;

import org.junit.Test;

/** Job 2: logging in with phone and password. */
public class LoginTest extends CoreTest {

    @Test
    public void seededDoctorLogsIn() {
        LoginActivity login = loginScreen();
        logIn(login, "13800000001", "123456");
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started());
        State s = server.state();
        // The server maps the stored token back to account 1.
        assertEquals("the stored token is the one the server issued", Integer.valueOf(1), s.tokens.get(SPUtils.getString("token", "")));
        // Device registration arrives after the login screen finishes, so the test waits until the
        // server has a device type.
        idleUntil(() -> !s.doctor(1).deviceType.isEmpty());
        assertEquals("the device is registered with the new token", "2", s.doctor(1).deviceType);
    }

    @Test
    public void refusedLoginsSayWhy() {
        LoginActivity login = loginScreen();
        String[][] cases = {
                {"", "123456", login.getString(R.string.mobile_login)},
                {"1380000000", "123456", "请输入正确的手机号"},
                {"13800000001", "", login.getString(R.string.password_login)},
                {"13800000001", "12345", "请输入6~16位密码"},
                {"13800000001", "654321", "账号或密码错误"}, // the server's refusal
        };
        // Each dialog is confirmed before the next case, so dialogMessage always reads that case's
        // message; only the last case reaches the server.
        for (String[] c : cases) {
            logIn(login, c[0], c[1]);
            idleUntil(() -> c[2].equals(dialogMessage()));
            assertEquals(c[2], dialogMessage());
            confirm();
        }
        assertTrue("no token was issued", server.state().tokens.isEmpty());
        assertFalse(login.isFinishing());
    }
}
