/*
 * Walks the doctor sign-up from the login screen. Pickers for the hospital and title are opened
 * for a result, filled in, and their results handed back; the SMS code button runs a 60-second
 * countdown. A wrong code is refused before a right one registers the doctor, who then logs in.
 * Other tests check that the filter matches text anywhere in a name, the picker's keyboard
 * handling, and that failed form checks stop both the code request and the registration.
 */
package com.zalrotra.merit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.presenter.SelectItemPresenter;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.login.ui.RegisterAccountActivity;
import com.zalrotra.merit.login.ui.RegisterItemSearchActivity;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.Utils;

import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3 and 4: registering a doctor, with the hospital and title picked from searchable lists. */
public class RegisterTest extends CoreTest {

    /** The register screen opened from the login screen, once both lists have come from the server. */
    private RegisterAccountActivity registerScreen(LoginActivity login) {
        // The register screen is returned only after its presenter holds both the hospital and the
        // title list, so a picker opened later has entries to filter.
        click(login, R.id.login_register_accout);
        RegisterAccountActivity reg = open();
        SelectItemPresenter lists = ReflectionHelpers.getField(reg, "mItemPresenter");
        idleUntil(() -> lists.hospitalStringList != null && lists.positionStringList != null);
        return reg;
    }

    /** Plays the picker the screen opened: builds it, lets the user act on it, hands its result back. */
    private void pick(Activity caller, Consumer<RegisterItemSearchActivity> user) {
        // Takes the picker start the screen asked for a result on, and also takes it off the
        // application's queue, so later reads of the next started activity do not see it. It
        // builds the picker from that intent, lets the user act, and feeds its result code and
        // intent back to the caller before tearing the picker down.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RegisterItemSearchActivity> c = Robolectric.buildActivity(RegisterItemSearchActivity.class, asked.intent).setup();
        user.accept(c.get());
        assertTrue("the picker closes", c.get().isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        c.pause().stop().destroy();
    }

    /** Types into the picker's search field and taps the first entry that the filter offers. */
    private static void chooseFirst(RegisterItemSearchActivity p, String typed, int offered) {
        // Sets the search text, waits until the filter offers the expected number of entries, then
        // calls the item listener for position 0 directly, with no views.
        AutoCompleteTextView search = p.findViewById(R.id.register_select_edit);
        search.setText(typed);
        idleUntil(() -> search.getAdapter().getCount() == offered);
        assertEquals(offered, search.getAdapter().getCount());
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void newDoctorRegistersAndLogsIn() {
        LoginActivity login = loginScreen();
        RegisterAccountActivity reg = registerScreen(login);
        click(reg, R.id.register_hospital_button);
        // A typed hospital is confirmed with the header's right button; it is saved with hospital
        // id 0 and the name as typed.
        pick(reg, p -> { // a hospital that is not in the list, typed by hand
            type(p, R.id.register_select_edit, "城东社区卫生服务中心");
            click(p, R.id.back_header_text_right);
        });
        click(reg, R.id.register_position_button);
        // "主治" offers one title, saved with titleId 3.
        pick(reg, p -> chooseFirst(p, "主治", 1));
        assertEquals("城东社区卫生服务中心", text(reg, R.id.register_hospital_button));
        assertEquals("主治医师", text(reg, R.id.register_position_button));

        type(reg, R.id.register_phone_edit, "13900000009");
        click(reg, R.id.register_code_button);
        State s = server.state();
        // After a code is requested, the button is disabled with a 60-second countdown; 61 seconds
        // of looper time re-enables it and restores its label.
        idleUntil(() -> !reg.findViewById(R.id.register_code_button).isEnabled());
        assertEquals("60秒后重新获取", text(reg, R.id.register_code_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(reg.findViewById(R.id.register_code_button).isEnabled());
        assertEquals(reg.getString(R.string.get_code), text(reg, R.id.register_code_button));

        String sent = s.smsCodes.get("13900000009");
        // The wrong code is chosen to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(reg, R.id.register_code_edit, sent.equals("000000") ? "111111" : "000000");
        type(reg, R.id.register_password_edit, "abcdef");
        type(reg, R.id.register_again_password_edit, "abcdef");
        type(reg, R.id.register_name_edit, "李医生");
        type(reg, R.id.register_office_button, "全科");
        click(reg, R.id.register_post_button);
        idleUntil(() -> "验证码错误，请重新获取验证码".equals(dialogMessage()));
        assertEquals("a wrong code is refused", "验证码错误，请重新获取验证码", dialogMessage());
        // A refused code creates no doctor.
        assertNull(s.doctorByMobile("13900000009"));
        confirm();

        type(reg, R.id.register_code_edit, sent);
        click(reg, R.id.register_post_button);
        idleUntil(reg::isFinishing);
        State.Doctor d = s.doctorByMobile("13900000009");
        assertEquals("城东社区卫生服务中心", d.standardHospitalName);
        assertEquals(0, d.standardHospitalId);
        assertEquals(3, d.titleId);
        // The password is stored as the MD5 of what was typed.
        assertEquals(Utils.getMD5Str("abcdef"), d.pwd);

        // The login screen is still open behind the register screen, so the new account logs in
        // from it.
        logIn(login, "13900000009", "abcdef");
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void pickerOffersWhatContainsTheTypedText() {
        RegisterAccountActivity reg = registerScreen(loginScreen());
        click(reg, R.id.register_hospital_button);
        // "中心" matches a hospital whose name contains it, not only names that start with it.
        pick(reg, p -> chooseFirst(p, "中心", 1)); // found inside the name, not only at its start
        assertEquals("市中心医院", text(reg, R.id.register_hospital_button));
        click(reg, R.id.register_position_button);
        pick(reg, p -> {
            assertEquals("titles are only picked, never typed", View.INVISIBLE,
                    p.findViewById(R.id.back_header_text_right).getVisibility());
            // "医师" offers four titles, and the first of them is the one picked.
            chooseFirst(p, "医师", 4);
        });
        assertEquals("主任医师", text(reg, R.id.register_position_button));
    }

    @Test
    public void pickerShowsTheKeyboardThatHidingKeepsHidden() {
        // The picker asks for the keyboard about 200 ms after opening, so the test waits until it
        // is shown.
        RegisterItemSearchActivity p = open(RegisterItemSearchActivity.class);
        ShadowInputMethodManager keyboard = shadowOf(p.getSystemService(InputMethodManager.class));
        idleUntil(keyboard::isSoftInputVisible); // asked for 200 ms after the picker opens
        assertTrue(keyboard.isSoftInputVisible());
        // Hiding a keyboard that is already closed must keep it closed.
        for (int i = 0; i < 2; i++) { // the second time it is closed already
            ReflectionHelpers.callInstanceMethod(BaseActivity.class, p, "hideKeyboard");
            assertFalse(keyboard.isSoftInputVisible());
        }
    }

    @Test
    public void formChecksStopTheRequest() {
        RegisterAccountActivity reg = registerScreen(loginScreen());
        int doctors = server.state().doctors.size();
        // A 10-digit phone number fails the check, so the code button neither requests a code nor
        // shows a dialog.
        type(reg, R.id.register_phone_edit, "1390000000"); // 10 digits: no code is asked for, and no hint
        click(reg, R.id.register_code_button);
        // The code is checked first, then whether the two passwords match; each failed check shows
        // its own message and sends nothing.
        click(reg, R.id.register_post_button);
        assertEquals(reg.getString(R.string.code_not_empty), dialogMessage());
        confirm();
        type(reg, R.id.register_code_edit, "123456");
        type(reg, R.id.register_password_edit, "abcdef");
        type(reg, R.id.register_again_password_edit, "abcdeg");
        click(reg, R.id.register_post_button);
        assertEquals(reg.getString(R.string.password_not_equals), dialogMessage());
        int[] waited = {0};
        // Idles at most about 50 rounds to give any stray code request time to reach the server.
        idleUntil(() -> !server.state().smsCodes.isEmpty() || ++waited[0] > 50);
        assertTrue("no code was asked for", server.state().smsCodes.isEmpty());
        assertEquals("nobody was registered", doctors, server.state().doctors.size());
        // No code was sent, so no countdown started and the button stays enabled.
        assertTrue(reg.findViewById(R.id.register_code_button).isEnabled());
    }
}
