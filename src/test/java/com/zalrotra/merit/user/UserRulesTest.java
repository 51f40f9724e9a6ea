package com.zalrotra.merit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.login.presenter.SelectItemPresenter;
import com.zalrotra.merit.server.MeritServer;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.user.adapter.FlowAdapter;
import com.zalrotra.merit.user.ui.PasswordAmendActivity;
import com.zalrotra.merit.user.ui.UserDetailDataActivity;
import com.zalrotra.merit.user.ui.UserIlnessActivity;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.view.ConsultSetActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules the profile jobs rest on: the consult settings' checks and errors, the password checks, the disease tags' input slot, the certificates, the hospital pick. */
public class UserRulesTest extends UserScreens {

    private static String submitted(ConsultSetActivity a) {
        ShadowToast.reset();
        tap(a, "提交");
        return toast();
    }

    /** While the service is on, a missing price, a zero or too long time and a missing or zero count are refused. */
    @Test
    public void consultSettingChecksRefuseBeforeSending() {
        profile("13800000001");
        ConsultSetActivity a = open(ConsultSetActivity.class);
        click(a, R.id.switchButton);
        assertEquals("请选择收费标准", submitted(a));
        click(a, R.id.price1);
        String[][] times = {{"", "", "请设置时长"}, {"0", "0", "请设置时长"}, {"", "0", "请设置时长"}, {"0", "", "请设置时长"},
                {"48", "", "时间不能超过或48小时"}, {"1", "60", "分钟不能输入超过60"}};
        for (String[] t : times) {
            type(a, R.id.et_time, t[0]);
            type(a, R.id.et_minute, t[1]);
            assertEquals(t[0] + ":" + t[1], t[2], submitted(a));
        }
        click(a, R.id.mb_number);
        assertTrue(a.findViewById(R.id.rl_number).isShown());
        assertEquals("请设置次数", submitted(a));
        type(a, R.id.et_number, "0");
        assertEquals("次数不能为0", submitted(a));
        assertFalse(a.isFinishing());
        assertEquals(0, (int) state(s -> s.rateSettings.size()));

        click(a, R.id.switchButton); // off: nothing is checked, the service is saved as off
        assertFalse(a.findViewById(R.id.ll_setting).isShown());
        tap(a, "提交");
        idleUntil(a::isFinishing);
        assertEquals(1, (int) state(s -> s.rateSettings.get(0).consultStatus));
    }

    /** The custom price refuses blank and zero amounts; a set one is checked alone among the prices and sent. */
    @Test
    public void customPriceIsCheckedAloneAndSent() {
        profile("13800000001");
        ConsultSetActivity a = open(ConsultSetActivity.class);
        click(a, R.id.switchButton);
        click(a, R.id.price2);
        long now = SystemClock.uptimeMillis();
        a.findViewById(R.id.price6).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog price = ShadowDialog.getLatestDialog();
        EditText amount = price.findViewById(R.id.edit_text);
        String[][] refused = {{"", "请输入金额"}, {"0", "金额不能为0"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            price.findViewById(R.id.login_button).performClick();
            assertEquals(r[1], toast());
            assertTrue(price.isShowing());
        }
        amount.setText("30");
        price.findViewById(R.id.login_button).performClick();
        assertFalse(price.isShowing());
        assertEquals("30元", ((TextView) a.findViewById(R.id.tv_other)).getText().toString());
        assertTrue(((CompoundButton) a.findViewById(R.id.price6)).isChecked());
        assertFalse(((CompoundButton) a.findViewById(R.id.price2)).isChecked());
        type(a, R.id.et_time, "1");
        tap(a, "提交");
        idleUntil(a::isFinishing);
        assertEquals("30", state(s -> s.rateSettings.get(0).feeScale));
        assertEquals("1:0", state(s -> s.rateSettings.get(0).consultValue));
    }

    /** Empty fields and a short new password are refused on the screen; a wrong old password by the server. */
    @Test
    public void passwordChecks() {
        profile("13800000001");
        PasswordAmendActivity a = open(PasswordAmendActivity.class);
        String[][] refused = {{"", "654321", a.getString(R.string.password_not_empty)},
                {"123456", "", a.getString(R.string.password_not_empty)}, {"123456", "12345", a.getString(R.string.password_limit)}};
        for (String[] r : refused) {
            type(a, R.id.user_amend_old_password, r[0]);
            type(a, R.id.user_amend_new_password, r[1]);
            click(a, R.id.back_header_text_right);
            assertEquals(r[2], dialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
        type(a, R.id.user_amend_old_password, "111111");
        type(a, R.id.user_amend_new_password, "654321");
        click(a, R.id.back_header_text_right);
        idleUntil(() -> toast() != null);
        assertEquals("原密码错误", toast());
        assertFalse(a.isFinishing());
        assertFalse(SPUtils.getString("token", "").isEmpty());
        assertEquals(Utils.getMD5Str("123456"), state(s -> s.doctor(1).pwd));
    }

    /** Typed text becomes a tag before the input slot; only the slot sends nothing; a failure puts the slot back. */
    @Test
    public void diseaseTagsKeepOneInputSlotLast() {
        profile("13800000003");
        UserIlnessActivity a = open(UserIlnessActivity.class);
        FlowAdapter tags = ReflectionHelpers.getField(a, "mAdapter");
        click(a, R.id.back_header_text_right);
        assertEquals(Arrays.asList(""), tags.getList());
        assertFalse(a.isFinishing());

        type(a, R.id.et_flow_input, "哮喘");
        state(s -> {
            s.tokens.clear(); // the next request is refused
            return null;
        });
        click(a, R.id.back_header_text_right);
        idleUntil(() -> "病种修改失败，请重新尝试".equals(dialogMessage()));
        assertEquals(Arrays.asList("哮喘", ""), tags.getList());
        assertEquals(0, (int) state(s -> s.doctor(3).diseaseList.size()));

        signIn("13800000003");
        click(a, R.id.back_header_text_right);
        idleUntil(a::isFinishing);
        assertEquals("哮喘", state(s -> s.doctor(3).diseaseList.get(0).name));
        assertEquals(1, (int) state(s -> s.doctor(3).diseaseList.size()));
    }

    /** A save the server refuses with no message (an expired token), of a loaded setting and of a new one, does not crash the app. */
    @Test
    public void consultSaveRefusedWithoutMessageDoesNotCrash() {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // without it an error thrown on the main thread ends the app
        try {
            profile("13800000001");
            tap(open(ConsultSetActivity.class), "提交"); // a saved setting, which the next screen loads
            idleUntil(() -> state(s -> s.rateSettings.size()) == 1);
            String token = SPUtils.getString("token", "");
            server.route("PUT", token + "/editconsultratesetting/{id}", p -> MeritServer.answer(MeritServer.EXPIRED, null));
            server.route("POST", token + "/consultratesetting", p -> MeritServer.answer(MeritServer.EXPIRED, null));
            ConsultSetActivity edited = open(ConsultSetActivity.class);
            idleUntil(() -> ReflectionHelpers.getField(edited, "bean") != null);
            state(s -> {
                s.rateSettings.clear(); // the next screen loads none and adds one
                return null;
            });
            for (ConsultSetActivity a : new ConsultSetActivity[]{edited, open(ConsultSetActivity.class)}) {
                tap(a, "提交");
                idleUntil(() -> !crashes.isEmpty() || "您的登陆环境已过期，请重新登录".equals(dialogMessage()));
                assertEquals("[]", crashes.toString());
                ShadowDialog.getLatestDialog().dismiss();
            }
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** Each certificate counts only with its own image: one stored image alone is not sent. */
    @Test
    public void certificateSubmitNeedsEachImage() {
        profile("13800000003");
        String[][] stored = {{"practice_imgurl", "请上传资格证"}, {"qualification_ImgUrl", "请上传执业证"}};
        for (String[] s : stored) {
            SPUtils.saveString("practice_imgurl", "");
            SPUtils.saveString("qualification_ImgUrl", "");
            SPUtils.saveString(s[0], server.origin() + "/pldc/img/cert1.png");
            AttestThreeActivity a = open(AttestThreeActivity.class);
            ShadowToast.reset();
            click(a, R.id.bt_submit_certification);
            assertEquals(s[1], toast());
        }
        idleUntil(() -> true);
        assertEquals(0, (int) state(s -> s.doctor(3).isCertified));
    }

    /** A hospital picked from the list after a typed one is sent by its id, not as typed text. */
    @Test
    public void listedHospitalAfterTypedOneIsSentById() {
        profile("13800000001");
        UserDetailDataActivity a = open(UserDetailDataActivity.class);
        SelectItemPresenter lists = ReflectionHelpers.getField(a, "mItemPresenter");
        idleUntil(() -> lists.hospitalStringList.size() == 3);
        String[][] results = {{"111", "社区诊所"}, {String.valueOf(Activity.RESULT_OK), "市中心医院"}};
        for (String[] r : results) {
            click(a, R.id.user_detail_data_hospital);
            ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
            shadowOf(a).receiveResult(req.intent, Integer.parseInt(r[0]), new Intent().putExtra("register_name_item", r[1]));
        }
        click(a, R.id.back_header_text_right);
        idleUntil(a::isFinishing);
        assertEquals("市中心医院", state(s -> State.name(s.hospitals, s.doctor(1).standardHospitalId)));
    }
}
