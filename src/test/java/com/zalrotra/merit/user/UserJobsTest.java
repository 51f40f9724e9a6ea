/*
 * Tests the profile screens against the server replacement. Each test signs a seeded doctor in
 * with profile(), opens screens, drives their views and dialogs, and then checks the screen, the
 * server's State read through state(...), and the values the app keeps in SPUtils. Results arrive
 * from background work, so most steps wait with idleUntil before asserting. Doctor 1 starts
 * certified and doctor 3 starts uncertified, and tests 34 and 40 change doctor 3's certification
 * state before or during the run.
 */
package com.zalrotra.merit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.login.presenter.SelectItemPresenter;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.login.ui.RegisterItemSearchActivity;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.user.ui.PasswordAmendActivity;
import com.zalrotra.merit.user.ui.UserBriefActivity;
import com.zalrotra.merit.user.ui.UserDetailDataActivity;
import com.zalrotra.merit.user.ui.UserIlnessActivity;
import com.zalrotra.merit.user.ui.UserSkilledActivity;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.view.ConsultSetActivity;
import com.zalrotra.merit.view.MessageActivity;
import com.zalrotra.merit.view.MessageBeforeActivity;
import com.zalrotra.merit.view.MyServeActivity;

import com.google.gson.JsonObject;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 33 to 43: the doctor's profile, through the app's screens against the server replacement. */
public class UserJobsTest extends UserScreens {

    /** Job 33: the profile tab shows the avatar, the name and the certification state, and opens each screen. */
    @Test
    public void profileTabShowsTheDoctorAndOpensItsScreens() {
        // Child 2 of the TabWidget is the profile tab. Clicking it only works if TabHost has put
        // real indicator views into the widget.
        MainActivity main = profile("13800000001");
        ((TabHost) main.findViewById(R.id.dt_main_tabhost)).getTabWidget().getChildAt(2).performClick();
        // The avatar drawable appearing marks the point where the asynchronously loaded profile
        // has been shown.
        idleUntil(() -> main.findViewById(R.id.iv_user_icon) != null
                && ((ImageView) main.findViewById(R.id.iv_user_icon)).getDrawable() != null);
        assertEquals("张医生", text(main, R.id.tv_user_name));
        assertEquals("已认证", text(main, R.id.tv_user_certified));
        // Doctor 1 is certified, so the certification row stays hidden.
        assertFalse("a certified doctor is not offered the certification", main.findViewById(R.id.ll_user_attest).isShown());
        int[] rows = {R.id.ll_user_info, R.id.ll_user_message, R.id.ll_user_serve, R.id.ll_user_password};
        Class<?>[] screens = {UserDetailActivity.class, MessageActivity.class, MyServeActivity.class, PasswordAmendActivity.class};
        // Rows and screens are paired by index, so the two arrays must keep the same order and
        // length.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), started());
        }
    }

    /** Job 34: the overview shows the account and a rejected certification, whose reason leads to a new attempt. */
    @Test
    public void overviewShowsRejectionAndOpensEachRow() {
        state(s -> {
            // An isCertified of 3 shows the rejected state with its reason, and test 40 shows that
            // 1 reads as under review. The lambda returns the last assignment only because
            // state(...) expects a value.
            s.doctor(3).isCertified = 3;
            return s.doctor(3).rejectReason = "照片不清晰";
        });
        profile("13800000003");
        UserDetailActivity a = open(UserDetailActivity.class);
        assertEquals("13800000003", text(a, R.id.user_detail_data_account));
        assertEquals("审核未通过", text(a, R.id.tv_isCertified));
        click(a, R.id.user_detail_attestation_layout);
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("照片不清晰", ((TextView) reason.findViewById(R.id.tv_rejectreason)).getText().toString());
        reason.findViewById(R.id.tv_again).performClick();
        // Tapping "again" starts the first certification step with isUpdate true, which is read
        // from the next started intent.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttestOneActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("isUpdate", false));
        int[] rows = {R.id.user_detail_data_layout, R.id.user_detail_picture_img, R.id.user_detail_brief_layout,
                R.id.user_detail_skilled_layout, R.id.user_detail_ilness_layout};
        Class<?>[] screens = {UserDetailDataActivity.class, PicturePostActivity.class, UserBriefActivity.class,
                UserSkilledActivity.class, UserIlnessActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertEquals(screens[i].getName(), started());
        }
    }

    /** Plays the search screen the app opened for a result: the item picked from the list it was given. */
    private static void choose(Activity a, String item) {
        // The screen must have asked for the search screen with a list containing item.
        // receiveResult then returns that item under register_name_item, so the search screen
        // itself never runs.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegisterItemSearchActivity.class.getName(), req.intent.getComponent().getClassName());
        assertTrue(req.intent.getStringArrayListExtra("register_name_list").contains(item));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("register_name_item", item));
    }

    /** Job 35: gender, hospital, title, department and start year are saved and come back with the next login. */
    @Test
    public void basicDataIsSavedAndLoadedAgain() {
        profile("13800000001");
        UserDetailDataActivity a = open(UserDetailDataActivity.class);
        SelectItemPresenter lists = ReflectionHelpers.getField(a, "mItemPresenter");
        // Waits for the hospital list (3 entries) and the title list (4 entries) to load, because
        // choose() checks the item is in the list passed to the search screen.
        idleUntil(() -> lists.hospitalStringList.size() == 3 && lists.positionStringList.size() == 4);
        click(a, R.id.user_detail_data_gender);
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second gender choice, and it is the text read back at the later assertion.
        gender.getListView().performItemClick(null, 1, 1);
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(a, R.id.user_detail_data_hospital);
        choose(a, "市中心医院");
        click(a, R.id.user_detail_data_position);
        choose(a, "副主任医师");
        type(a, R.id.user_detail_data_office, "心血管内科");
        click(a, R.id.user_detail_data_time);
        AlertDialog year = (AlertDialog) ShadowDialog.getLatestDialog();
        // The year is set on the dialog's picker directly. The field then starts with "2010-", but
        // after reloading it shows only "2010".
        first(year.getWindow().getDecorView(), NumberPicker.class).setValue(2010);
        year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertTrue(text(a, R.id.user_detail_data_time), text(a, R.id.user_detail_data_time).startsWith("2010-"));
        click(a, R.id.back_header_text_right);
        idleUntil(a::isFinishing);
        assertEquals("资料修改成功", toast());

        closeScreens();
        // Clearing SPUtils removes the locally kept profile, so the values checked after the
        // second profile() must come from the server.
        SPUtils.getInstance().edit().clear().commit();
        profile("13800000001");
        UserDetailDataActivity shown = open(UserDetailDataActivity.class);
        assertEquals("女", text(shown, R.id.user_detail_data_gender));
        assertEquals("市中心医院", text(shown, R.id.user_detail_data_hospital));
        assertEquals("副主任医师", text(shown, R.id.user_detail_data_position));
        assertEquals("心血管内科", text(shown, R.id.user_detail_data_office));
        assertEquals("2010", text(shown, R.id.user_detail_data_time));
    }

    /** Job 36: the introduction is saved; an empty one is refused before anything is sent. */
    @Test
    public void introductionIsSavedAndEmptyOneRefused() {
        profile("13800000001");
        UserBriefActivity a = open(UserBriefActivity.class);
        assertEquals("从事心血管内科临床工作二十年。", text(a, R.id.user_detail_brief_info));
        // A single space counts as empty: the refusal toast shows and the screen stays open.
        type(a, R.id.user_detail_brief_info, " ");
        click(a, R.id.back_header_text_right);
        assertEquals("请输入内容", toast());
        assertFalse(a.isFinishing());
        type(a, R.id.user_detail_brief_info, "擅长心衰的长期管理。");
        click(a, R.id.back_header_text_right);
        idleUntil(a::isFinishing);
        // Both the server's copy and the local SPUtils copy are checked.
        assertEquals("擅长心衰的长期管理。", state(s -> s.doctor(1).info));
        assertEquals("擅长心衰的长期管理。", SPUtils.getString("info", ""));
    }

    /** Job 37: the skills text is saved. */
    @Test
    public void skillsAreSaved() {
        profile("13800000001");
        UserSkilledActivity a = open(UserSkilledActivity.class);
        type(a, R.id.user_detail_brief_skill, "心力衰竭、高血压");
        click(a, R.id.back_header_text_right);
        idleUntil(a::isFinishing);
        assertEquals("心力衰竭、高血压", state(s -> s.doctor(1).skilled));
        assertEquals("心力衰竭、高血压", SPUtils.getString("skill", ""));
    }

    /** Job 38: a tag is deleted, one is typed in, and the server keeps the new list. */
    @Test
    public void diseaseTagsAreSaved() {
        profile("13800000001");
        UserIlnessActivity a = open(UserIlnessActivity.class);
        RecyclerView tags = a.findViewById(R.id.user_ilness_recycler);
        // Three tags are seeded. Deleting row 0 leaves two, and the typed tag is added on save, so
        // the result lists the remaining tag followed by the new one.
        idleUntil(() -> tags.getChildCount() == 3);
        tags.getChildAt(0).findViewById(R.id.tv_flow_delete).performClick();
        idleUntil(() -> tags.getChildCount() == 2);
        type(a, R.id.et_flow_input, "心力衰竭");
        click(a, R.id.back_header_text_right);
        idleUntil(a::isFinishing);
        assertEquals("[冠心病, 心力衰竭]", state(s -> s.doctor(1).diseaseList.stream().map(i -> i.name).collect(Collectors.toList())).toString());
        assertEquals("[冠心病, 心力衰竭]", SPUtils.getDataList("Diseases").toString());
    }

    /** Job 39: a new avatar and homepage picture are uploaded from the gallery and camera, and saved. */
    @Test
    public void avatarAndBackgroundAreUploadedAndSaved() throws Exception {
        profile("13800000001");
        PicturePostActivity a = open(PicturePostActivity.class);
        click(a, R.id.picture_post_head);
        // Tapping the avatar opens a popup. Its gallery item starts a picture request, which
        // pick() answers with the file; the background below uses the camera item instead.
        tapInWindow(R.id.item_publish_windows_photo);
        pick(a, "team1.png");
        idleUntil(() -> !SPUtils.getString("plan_doctor_icon", "").isEmpty());
        click(a, R.id.picture_post_background);
        tapInWindow(R.id.item_publish_windows_camera);
        pick(a, "cert1.png");
        idleUntil(() -> !SPUtils.getString("plan_background_doctor_icon", "").isEmpty());
        String head = SPUtils.getString("plan_doctor_icon", "");
        String back = SPUtils.getString("plan_background_doctor_icon", "");
        click(a, R.id.back_header_text_right);
        idleUntil(a::isFinishing);
        assertEquals(head, state(s -> s.doctor(1).imgUrl));
        assertEquals(back, state(s -> s.doctor(1).backgroundImgUrl));
        // The server stores images by file name, the part of the URL after the last '/', so
        // ".../abc.png" is looked up as "abc.png".
        assertTrue(state(s -> s.images.containsKey(head.substring(head.lastIndexOf('/') + 1))));
        assertEquals(head, SPUtils.getString("doctor_icon", ""));
    }

    /** Job 40: an uncertified doctor goes through the three steps from the profile tab and ends under review. */
    @Test
    public void certificationInThreeStepsEndsUnderReview() throws Exception {
        MainActivity main = profile("13800000003");
        ((TabHost) main.findViewById(R.id.dt_main_tabhost)).getTabWidget().getChildAt(2).performClick();
        idleUntil(() -> main.findViewById(R.id.ll_user_attest) != null);
        click(main, R.id.ll_user_attest);
        DoctorAttestationActivity start = open();
        click(start, R.id.doctor_attest_start_button);
        AttestOneActivity one = open();
        click(one, R.id.attest_one_stytle_text);
        // The clinician choice is what makes standardDutyTypeId 1 in the check below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clinicist).performClick();
        click(one, R.id.back_header_text_right);
        AttestTwoActivity two = open();
        click(two, R.id.attest_two_next_button);
        // Going on without the ID photo is refused: a toast shows and no screen starts.
        assertEquals("请上传身份证正面照", toast());
        assertEquals(null, started());
        click(two, R.id.iv_identity);
        tapInWindow(R.id.item_publish_windows_photo);
        pick(two, "doctor1.png");
        // The activity's flags turn true once its picture is in, so each wait ends when that
        // step's upload is done.
        idleUntil(() -> two.isNext);
        click(two, R.id.attest_two_next_button);
        AttestThreeActivity three = open();
        click(three, R.id.iv_certification);
        tapInWindow(R.id.item_publish_windows_photo);
        pick(three, "cert1.png");
        idleUntil(() -> three.isQualification);
        click(three, R.id.iv_practicing_certificate);
        tapInWindow(R.id.item_publish_windows_camera);
        pick(three, "team1.png");
        idleUntil(() -> three.isPractice);
        click(three, R.id.bt_submit_certification);
        idleUntil(three::isFinishing);
        // Submitting finishes the two earlier steps as well as the last one.
        assertTrue(one.isFinishing() && two.isFinishing());
        State.Doctor d = state(s -> s.doctor(3));
        assertEquals(1, d.isCertified);
        assertEquals(1, d.standardDutyTypeId);
        assertEquals(SPUtils.getString("id_card_imgurl", ""), d.idCardImgUrl);
        assertEquals(SPUtils.getString("practice_imgurl", ""), d.practiceImgUrl);
        // The qualification and practice pictures come from separate files, so their URLs must
        // differ.
        assertFalse(d.practiceImgUrl.equals(d.qualificationImgUrl));
        // Pausing and resuming the main screen's controller runs onResume again, which refreshes
        // the tab to show the new state.
        mainScreen.pause().resume(); // the main screen comes back
        assertEquals("审核中", text(main, R.id.tv_user_certified));
    }

    /** Job 41: changing the password logs out; the new password logs in and the old one does not. */
    @Test
    public void passwordChangeLogsOutAndNewPasswordLogsIn() {
        profile("13800000001");
        PasswordAmendActivity a = open(PasswordAmendActivity.class);
        type(a, R.id.user_amend_old_password, "123456");
        type(a, R.id.user_amend_new_password, "654321");
        click(a, R.id.back_header_text_right);
        idleUntil(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals("", SPUtils.getString("token", ""));
        // The server keeps the MD5 of the new password, and signing out has cleared the saved
        // token.
        assertEquals(Utils.getMD5Str("654321"), state(s -> s.doctor(1).pwd));

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_accout_edit, "13800000001");
        type(login, R.id.login_password_edit, "123456");
        click(login, R.id.login_button);
        // The old password fails: an error dialog shows and no screen starts.
        idleUntil(() -> dialogMessage() != null);
        assertEquals("账号或密码错误", dialogMessage());
        assertEquals(null, started());
        type(login, R.id.login_password_edit, "654321");
        click(login, R.id.login_button);
        idleUntil(() -> !SPUtils.getString("token", "").isEmpty());
        assertEquals(MainActivity.class.getName(), started());
    }

    /** Job 42: the consult service is switched on, charged at a price for a time, saved, shown again and edited. */
    @Test
    public void consultSettingIsSavedShownAgainAndEdited() {
        profile("13800000001");
        MyServeActivity serve = open(MyServeActivity.class);
        click(serve, R.id.ll_consult_set);
        ConsultSetActivity a = open();
        click(a, R.id.switchButton);
        assertTrue(a.findViewById(R.id.ll_setting).isShown());
        click(a, R.id.price3);
        type(a, R.id.et_time, "2");
        type(a, R.id.et_minute, "30");
        // The submit button is found by its text, not by an id.
        tap(a, "提交");
        idleUntil(a::isFinishing);
        assertEquals("咨询设置已保存", toast());

        click(serve, R.id.ll_consult_set);
        ConsultSetActivity again = open();
        idleUntil(() -> text(again, R.id.et_time).equals("2"));
        assertEquals("30", text(again, R.id.et_minute));
        assertTrue(again.findViewById(R.id.ll_setting).isShown());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.price3)).isChecked());
        click(again, R.id.price4);
        tap(again, "提交");
        idleUntil(again::isFinishing);
        // After the edit, price4 maps to a fee scale of 100, and 2 hours 30 minutes is stored as
        // "2:30". A size of 1 shows the edit replaced the setting rather than adding a second one.
        assertEquals("100", state(s -> s.rateSettings.get(0).feeScale));
        assertEquals("2:30", state(s -> s.rateSettings.get(0).consultValue));
        assertEquals(1, (int) state(s -> s.rateSettings.size()));
    }

    /** Job 43: opening a consultation screen posts its page view, which the server records. */
    @Test
    public void consultationScreenPostsItsPageView() {
        profile("13800000001");
        open(MessageBeforeActivity.class);
        // Opening the screen posts exactly one record, with the signed-in doctor's id 1 as userId.
        idleUntil(() -> state(s -> s.statistics.size()) == 1);
        JsonObject view = state(s -> s.statistics.get(0));
        assertNotNull(view);
        assertEquals("历史咨询", view.get("pageName").getAsString());
        assertEquals("1", view.get("userId").getAsString());
        assertEquals(1, view.get("enrollDoctor").getAsInt());
    }
}
