/*
 * Runs the team screens, one job per test. Each test starts from a signed-in or profiled doctor,
 * drives the activity through its views, waits for the server's answer, and then checks both the
 * screen and the server's State. The helpers read State inside its monitor, and members() hands
 * back a copy. The fixture data used here: doctor 1 administers team 11, doctors 201 and 202 are
 * on its member list, department 211 starts with doctors 1 and 201, and doctor 2 has no team.
 */
package com.zalrotra.merit.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.group.ui.BuildOfficeActivity;
import com.zalrotra.merit.group.ui.MemberActivity;
import com.zalrotra.merit.group.ui.MemberShowActivity;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.HospitalqrActivity;
import com.zalrotra.merit.view.InvitationActivity;
import com.zalrotra.merit.view.MessageActivity;
import com.zalrotra.merit.view.OfficeManagementActivity;
import com.zalrotra.merit.view.ZXingActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.YearMonth;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 17 to 32 (the QR ones are in GroupQrTest): the team's screens against the server replacement. */
public class GroupJobsTest extends GroupTestBase {

    /** In the open month picker, turns the year and month wheels back to ym and confirms. */
    static void pickMonth(YearMonth ym) {
        // The confirm button's grandparent is the picker's root; its second child is the row of
        // wheels, with the year first and the month second.
        ViewGroup root = (ViewGroup) find(dialog().getWindow().getDecorView(), "确定").getParent().getParent();
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        turnBack((ViewGroup) wheels.getChildAt(0), String.valueOf(ym.getYear()));
        turnBack((ViewGroup) wheels.getChildAt(1), String.format("%02d", ym.getMonthValue()));
        tap(root, "确定");
    }

    private static void turnBack(ViewGroup wheel, String value) {
        // Each wheel shows a previous, a current and a next cell, and clicking the previous cell
        // steps back one. At most 12 steps are tried, so a value that never appears ends in the
        // assertion instead of an endless loop; for example, from month 03 to 02 takes one click.
        for (int i = 0; i < 12 && !value.contentEquals(((TextView) wheel.getChildAt(1)).getText()); i++) {
            wheel.getChildAt(0).performClick();
        }
        assertEquals(value, ((TextView) wheel.getChildAt(1)).getText().toString());
    }

    private State.Doctor doctor(int id) {
        synchronized (state()) {
            return state().doctor(id);
        }
    }

    private java.util.List<Integer> members(int orgId) {
        synchronized (state()) {
            // Returns null once department orgId no longer exists, which the department deletion
            // test relies on; the member list is copied while the lock is held, so later server
            // changes cannot alter a value already returned.
            return state().departments.stream().filter(o -> o.id == orgId).findFirst()
                    .map(o -> new java.util.ArrayList<>(o.members)).orElse(null);
        }
    }

    // 17
    @Test
    public void clinicTabShowsTheTeamWithTheAdminRows() {
        signIn("13800000001");
        MainActivity main = open(MainActivity.class);
        idleUntil(() -> find(main, "诊室") != null);
        tap(main, "诊室");
        idleUntil(() -> find(main, "张医生心血管诊室") != null);
        // Doctor 1 is the team's admin, so the tab shows the admin label and the member rows and
        // hides the create entry.
        assertEquals("管理员", text(main, R.id.tv_administrator));
        assertEquals(View.VISIBLE, main.findViewById(R.id.group_item_member_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_create).getVisibility());
        forgetStarted();
        tap(main, "财务");
        assertEquals(FinanceActivity.class.getName(), started());
        tap(main, "成员");
        assertEquals(MemberActivity.class.getName(), started());
        // The team image opens the clinic management screen.
        main.findViewById(R.id.iv_hospitalImg).performClick();
        assertEquals(OfficeManagementActivity.class.getName(), started());
    }

    // 18
    @Test
    public void certifiedDoctorWithoutTeamCreatesOne() throws Exception {
        profile("13800000002");
        BuildTeamActivity build = open(BuildTeamActivity.class);
        assertEquals("创建团队", text(build, R.id.back_header_txt));
        build.findViewById(R.id.back_header_text_right).performClick();
        // Submitting an empty form reports the missing avatar before any other field.
        assertEquals("请上传团队头像", toast());

        build.findViewById(R.id.iv_hospitalImgUrl).performClick();
        // The avatar opens a popup window whose photo item starts the image picker checked below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_publish_windows_photo).performClick();
        File picture = File.createTempFile("team", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent request = shadowOf(build).getNextStartedActivityForResult().intent;
        // The picked image is handed back as a file Uri through the activity result, the way a
        // picker answers.
        shadowOf(build).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the upload is in the server's images and the stored avatar URL points under
        // /pldc/img/, so the form is submitted with an uploaded avatar.
        idleUntil(() -> !state().images.isEmpty() && SPUtils.getString("plan_doctor_icon", "").contains("/pldc/img/"));

        ((EditText) build.findViewById(R.id.et_hospitalName)).setText("李医生糖尿病诊室");
        ((EditText) build.findViewById(R.id.et_feeRate)).setText("0.6");
        ((EditText) build.findViewById(R.id.et_allocationRate)).setText("60");
        ((EditText) build.findViewById(R.id.et_info)).setText("糖尿病的线上随访。");
        build.findViewById(R.id.back_header_text_right).performClick();
        idleUntil(build::isFinishing);

        // After creation, doctor 2 is the admin of the new team and the stored profile matches the
        // server's record of it.
        State.Doctor d = doctor(2);
        State.Team t = state().team(d.hospitalId);
        assertEquals("李医生糖尿病诊室", t.hospitalName);
        assertEquals(60, t.allocationRate);
        assertEquals(1, d.isAdmin);
        assertEquals(t.hospitalImgUrl, SPUtils.getString("hospitalImgUrl", ""));
        assertEquals("the stored profile is the admin's", 1, SPUtils.getInteger("is_admin", 0));
        assertEquals(t.hospitalId, SPUtils.getInteger("hospitalId", 0));
    }

    // 19
    @Test
    public void adminEditsTheTeamProfile() {
        profile("13800000001");
        BuildTeamActivity edit = open(BuildTeamActivity.class);
        assertEquals("资料", text(edit, R.id.back_header_txt));
        // Existing values come from the server, and waiting for the introduction field ensures the
        // form is filled before it is edited.
        idleUntil(() -> text(edit, R.id.et_info).length() > 0);
        assertEquals("0.6", text(edit, R.id.et_feeRate));
        assertEquals("70", text(edit, R.id.et_allocationRate));
        ((EditText) edit.findViewById(R.id.et_hospitalName)).setText("张医生心脏诊室");
        ((EditText) edit.findViewById(R.id.et_wxAppId)).setText("wx01");
        edit.findViewById(R.id.back_header_text_right).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("更新成功", toast());
        assertEquals("张医生心脏诊室", state().team(11).hospitalName);
        assertEquals("wx01", state().team(11).wxAppId);
        assertEquals("张医生心脏诊室", SPUtils.getString("hospitalName", ""));
    }

    // 20
    @Test
    public void clinicManagementOffersTheAdminEntries() {
        profile("13800000001");
        OfficeManagementActivity office = open(OfficeManagementActivity.class);
        assertEquals(View.VISIBLE, office.findViewById(R.id.ll_admin).getVisibility());
        tap(office, "团队资料");
        assertEquals(BuildTeamActivity.class.getName(), started());
        tap(office, "团队二维码");
        assertEquals(ZXingActivity.class.getName(), started());
        tap(office, "诊室二维码");
        assertEquals(HospitalqrActivity.class.getName(), started());
    }

    // 24
    @Test
    public void teamFinanceShowsTheMonthsOrders() {
        profile("13800000001");
        FinanceActivity finance = open(FinanceActivity.class);
        idleUntil(() -> rows(finance, R.id.recyclerView) >= 0);
        // 126.00 is 180.00 times the team's 70 percent allocation rate seen in the profile test,
        // and 133.00 below is 190.00 times the same rate.
        assertEquals("180.00", text(finance, R.id.tv_total_fee));
        assertEquals("126.00", text(finance, R.id.tv_total_order_fee));
        assertEquals(3, rows(finance, R.id.recyclerView));

        finance.findViewById(R.id.finance_top_time_text).performClick();
        // The month is taken relative to the run date; pickMonth steps the wheels back from the
        // current month to it.
        YearMonth last = YearMonth.now().minusMonths(1);
        pickMonth(last);
        idleUntil(() -> "190.00".equals(text(finance, R.id.tv_total_fee)));
        assertEquals("133.00", text(finance, R.id.tv_total_order_fee));
        assertEquals(2, rows(finance, R.id.recyclerView));
        // The header shows the picked month as year, then a two-digit month, each followed by its
        // character; for March 2024 the last month is 2024 and 02.
        assertEquals(String.format("%d年%02d月", last.getYear(), last.getMonthValue()),
                text(finance, R.id.finance_top_time_text));
    }

    // 25
    @Test
    public void myIncomeShowsTheMonthsOrders() {
        profile("13800000001");
        FinanceMeActivity me = open(FinanceMeActivity.class);
        idleUntil(() -> rows(me, R.id.recyclerView) >= 0);
        // Doctor 1's income for the current month is 91.00, the same figure the ranking test finds
        // in its top row.
        assertEquals("91.00", text(me, R.id.tv_income));
        assertNotNull(find(me, "NO203"));
        me.findViewById(R.id.finance_top_time_text).performClick();
        pickMonth(YearMonth.now().minusMonths(1));
        idleUntil(() -> "70.00".equals(text(me, R.id.tv_income)));
        assertNotNull(find(me, "NO205"));
        assertEquals(1, rows(me, R.id.recyclerView));
    }

    // 26
    @Test
    public void doctorRankingOrdersTheMonthsIncome() {
        profile("13800000001");
        DoctorRankActivity rank = open(DoctorRankActivity.class);
        // Three doctors earned this month, and row 0 is the highest earner.
        idleUntil(() -> rows(rank, R.id.recyclerView) == 3);
        View top = rank.<android.support.v7.widget.RecyclerView>findViewById(R.id.recyclerView).getChildAt(0);
        assertEquals("张医生", ((TextView) top.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("91.00", ((TextView) top.findViewById(R.id.tv_3)).getText().toString());
        rank.findViewById(R.id.finance_top_time_text).performClick();
        // Two months back only one doctor earned, with 21.00.
        pickMonth(YearMonth.now().minusMonths(2));
        idleUntil(() -> rows(rank, R.id.recyclerView) == 1);
        assertNotNull(find(rank, "赵医生"));
        assertNotNull(find(rank, "21.00"));
    }

    // 27
    @Test
    public void membersAndDepartmentsAreManaged() {
        profile("13800000001");
        MemberActivity members = open(MemberActivity.class);
        if (dialog() != null) dialog().dismiss(); // the guide, once
        idleUntil(() -> rows(members, R.id.query_member_recycler_list) == 3);
        assertNotNull(find(members, "2人"));

        tap(row(members, "高血压门诊"), "修改名称");
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("  ");
        // A name of only spaces is refused with a toast, and the dialog stays open for the next
        // attempt below.
        dialog().findViewById(R.id.bt_yes).performClick();
        assertEquals("请输入科室名称", toast());
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("心衰门诊");
        dialog().findViewById(R.id.bt_yes).performClick();
        idleUntil(() -> find(members, "心衰门诊") != null);

        tap(row(members, "赵医生"), "加入");
        // The join screen receives Zhao's account id, 202, as the accountid extra.
        Activity join = open();
        assertEquals(202, join.getIntent().getIntExtra("accountid", 0));
        idleUntil(() -> rows(join, R.id.rv_join_team) == 1);
        row(join, "心衰门诊").performClick();
        join.findViewById(R.id.back_header_text_right).performClick();
        idleUntil(join::isFinishing);
        // Joining appends 202 to department 211's members.
        assertEquals(Arrays.asList(1, 201, 202), members(211));

        tap(row(members, "王医生"), "删除");
        dialog().findViewById(R.id.tv_again).performClick();
        idleUntil(() -> rows(members, R.id.query_member_recycler_list) == 2);
        assertEquals(0, doctor(201).hospitalId);
        assertEquals("removed from its departments too", Arrays.asList(1, 202), members(211));

        tap(row(members, "心衰门诊"), "删除");
        dialog().findViewById(R.id.tv_again).performClick();
        // The department list is a different recycler from the member list; deleting the last
        // department empties it and removes the department from State.
        idleUntil(() -> rows(members, R.id.member_recycler_list) == 0);
        assertNull(members(211));
    }

    // 28
    @Test
    public void departmentIsCreatedWithChosenMembers() {
        profile("13800000001");
        BuildOfficeActivity build = open(BuildOfficeActivity.class);
        build.findViewById(R.id.back_header_text_right).performClick();
        assertEquals("科室名字不能为空", toast());
        ((EditText) build.findViewById(R.id.et_orgName)).setText("心律门诊");
        build.findViewById(R.id.back_header_text_right).performClick();
        assertEquals("请添加成员", toast());

        build.findViewById(R.id.build_add_member_text).performClick();
        // Peeking leaves the started request in place for open() to take, while its intent is kept
        // to route the result back below.
        Intent request = shadowOf(build).peekNextStartedActivityForResult().intent;
        Activity add = open();
        idleUntil(() -> rows(add, R.id.rv_memberquery) == 3);
        row(add, "王医生").findViewById(R.id.fl_select).performClick();
        row(add, "赵医生").findViewById(R.id.fl_select).performClick();
        add.findViewById(R.id.back_header_text_right).performClick();
        assertTrue(add.isFinishing());
        // The picker's result code and intent are handed to the builder by hand, which completes
        // the request peeked above.
        shadowOf(build).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idleUntil(() -> rows(build, R.id.rv_memberquery) == 2);

        build.findViewById(R.id.back_header_text_right).performClick();
        idleUntil(build::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(build).getResultCode());
        synchronized (state()) {
            assertTrue(state().departments.stream().anyMatch(o -> o.hospitalId == 11
                    && o.orgName.equals("心律门诊") && o.members.equals(Arrays.asList(201, 202))));
        }
    }

    private MemberShowActivity department211() {
        profile("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberShowActivity.class)
                .putExtra("orgId", 211).putExtra("orgName", "高血压门诊");
        MemberShowActivity show = keep(Robolectric.buildActivity(MemberShowActivity.class, intent).setup());
        idleUntil(() -> rows(show, R.id.rv_memberquery) == 2);
        return show;
    }

    // 29
    @Test
    public void departmentShowsItsMembersAndLosesOne() {
        MemberShowActivity show = department211();
        assertEquals("高血压门诊", text(show, R.id.back_header_txt));
        assertNotNull(find(show, "副主任医师"));
        tap(row(show, "王医生"), "删除");
        idleUntil(() -> rows(show, R.id.rv_memberquery) == 1);
        // Deleting from the department screen removes doctor 201 from department 211 only, and the
        // screen sets RESULT_OK as its result.
        assertEquals(Arrays.asList(1), members(211));
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
    }

    // 30
    @Test
    public void membersAreAddedToADepartment() {
        MemberShowActivity show = department211();
        show.findViewById(R.id.back_header_text_right).performClick();
        Activity add = open();
        // The add screen is told which department to add to through the orgId extra.
        assertEquals(211, add.getIntent().getIntExtra("orgId", 0));
        idleUntil(() -> rows(add, R.id.rv_memberquery) == 3);
        row(add, "赵医生").findViewById(R.id.fl_select).performClick();
        add.findViewById(R.id.back_header_text_right).performClick();
        // members(211) is not null here because the department still exists; adding appends 202
        // after the existing members.
        idleUntil(() -> members(211).size() == 3);
        assertEquals(Arrays.asList(1, 201, 202), members(211));
    }

    // 31
    @Test
    public void doctorIsInvitedByMobileAndGetsTheNotice() {
        profile("13800000001");
        InvitationActivity invite = open(InvitationActivity.class);
        EditText mobile = invite.findViewById(R.id.et_mobile);
        mobile.setText("13800000001");
        tap(invite, "搜索");
        // Searching for the doctor's own number is refused with a toast.
        assertEquals("自己不能邀请自己", toast());
        mobile.setText("13800000002");
        tap(invite, "搜索");
        idleUntil(() -> invite.findViewById(R.id.ll_invitation).getVisibility() == View.VISIBLE);
        assertEquals("李医生", text(invite, R.id.tv_1));
        assertEquals("市中心医院", text(invite, R.id.tv_2));
        tap(invite, "邀请加入团队");
        // Sending the invitation hides the result panel again.
        idleUntil(() -> invite.findViewById(R.id.ll_invitation).getVisibility() == View.GONE);
        assertEquals("邀请已发送", toast());

        // Signing in as the invited doctor, his notices name the inviting doctor and the team.
        signIn("13800000002");
        MessageActivity notices = open(MessageActivity.class);
        idleUntil(() -> find(notices, "张医生邀请您加入张医生心血管诊室") != null);
        assertNotNull(find(notices, "张医生邀请您加入张医生心血管诊室"));
    }

    // 32
    @Test
    public void caseFolderScreensOpen() {
        profile("13800000001");
        CaseAilmentActivity cases = open(CaseAilmentActivity.class);
        assertEquals(2, rows(cases, R.id.case_ailment_recycler));
        row(cases, "患者病例").performClick();
        Activity detail = open();
        // open() yields the activity started by the row tap, which is the case detail screen.
        assertTrue(detail instanceof CaseDetailActivity);
        detail.findViewById(R.id.case_detail_add_ailment).performClick();
        assertTrue(open() instanceof AilmentAddActivity);
    }
}
