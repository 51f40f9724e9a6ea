/*
 * Checks how requests react to a token the server no longer accepts and to a missing network, and
 * pins down the response-conversion rule those reactions rest on. The first two tests go through
 * real screens and dialogs. The third calls the Retrofit service directly and blocks on each
 * Observable. The expired-token test changes the shared server State under its lock, and the
 * offline test stops the server and starts a new one at its end.
 */
package com.zalrotra.merit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zalrotra.merit.login.model.LoginBean;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.retrofit.error.ApiException;
import com.zalrotra.merit.server.MeritServer;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: an expired token or a missing network on any request, and the converter rule behind it. */
public class SessionTest extends CoreTest {

    @Test
    public void expiredTokenAsksToLogInAgain() {
        signIn("13800000001");
        State s = server.state();
        // State is shared with the server's request threads, so the token is replaced inside its
        // monitor; after this, the token stored by signIn no longer matches the doctor's current
        // one.
        synchronized (s) {
            s.newToken(s.doctor(1)); // the doctor logged in again on another device
        }
        open(MainActivity.class);
        idleUntil(() -> "您的登陆环境已过期，请重新登录".equals(dialogMessage()));
        assertEquals("您的登陆环境已过期，请重新登录", dialogMessage());
        confirm();
        // The default "?" tells a token stored as an empty string apart from a key that is absent.
        assertEquals("the token is cleared", "", SPUtils.getString("token", "?"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flag is checked as a bit in the flags, so other flags on the intent do not affect
        // the result.
        assertTrue("the login replaces the task", (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void offlineSaysSo() {
        LoginActivity login = loginScreen();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removing the active network and stopping the server together make the login request
        // fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.shutdown();
        logIn(login, "13800000001", "123456");
        idleUntil(() -> "登录失败，请重新尝试".equals(dialogMessage()));
        assertEquals("the login's own message", "登录失败，请重新尝试", dialogMessage());
        boolean offline = false;
        // The offline dialog can be covered by the login's own message, so every dialog shown
        // during the test is searched rather than only the current one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            offline |= m != null && "您的网络未连接，请检查网络".contentEquals(m.getText());
        }
        assertTrue("the offline dialog showed", offline);
        server = new MeritServer().start(); // stopServer has one to stop
    }

    @Test
    public void onlyTheExpiredCodeBecomesApiException() {
        RetrofitService api = RetrofitHelper.getInstance().getServer();
        try {
            // An unknown token gets the expired-token answer, which the converter turns into
            // ApiException instead of a LoginBean, so blockingFirst throws rather than returning.
            api.loginByToken("unknown").blockingFirst();
            fail("an unknown token must not parse as a login");
        } catch (ApiException e) {
            assertTrue(e.isTokenExpried());
        }
        RequestBody wrong = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"mobile\":\"13800000001\",\"pwd\":\"0\"}");
        // A wrong password yields MeritServer.FAIL, and the converter hands that code through to
        // the bean instead of throwing.
        LoginBean refused = api.loginByPassword(wrong).blockingFirst();
        assertEquals("other codes reach the bean", MeritServer.FAIL, refused.getCode());
        // The hospital list is a JSON array with no code field to check; the server holds three
        // hospitals.
        assertEquals("arrays pass unchecked", 3, api.getHospitalList().blockingFirst().size());
    }
}
