/*
 * Pins down the rules behind the team jobs. These cover what the clinic tab offers a doctor
 * without a team depending on certification, the order in which the team form reports its first
 * problem, and how the fee field trims input. They also check that a reused member-picker row
 * shows the tick of the row it is bound to, and how CustomDatePicker bounds and wraps its wheels.
 * The picker test builds the picker directly on a plain Activity and reads its dialog's wheels by
 * position.
 */
package com.zalrotra.merit.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.util.CustomDatePicker;
import com.zalrotra.merit.view.AddMemberActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the team's jobs rest on: the clinic tab's states, the team form, the month picker. */
public class GroupRulesTest extends GroupTestBase {

    /** The clinic tab's view, the main screen of the doctor open on it. */
    private View clinicTab(String mobile) {
        signIn(mobile);
        MainActivity main = open(MainActivity.class);
        idleUntil(() -> find(main, "诊室") != null);
        tap(main, "诊室");
        // The tab's fragment is looked up by the tab's label as its tag, and its view is returned
        // only once that fragment is found.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("诊室") != null);
        return main.getSupportFragmentManager().findFragmentByTag("诊室").getView();
    }

    @Test
    public void clinicTabWithoutTeamOffersCreateAndScanOnlyWhenCertified() {
        View certified = clinicTab("13800000002");
        assertEquals(View.VISIBLE, certified.findViewById(R.id.ll_create).getVisibility());
        // The certified doctor also gets the header's right image, which the uncertified doctor
        // below does not.
        assertEquals(View.VISIBLE, certified.findViewById(R.id.back_header_right_img).getVisibility());
        assertEquals(View.GONE, certified.findViewById(R.id.group_item_finance_layout).getVisibility());
        forgetStarted();
        certified.findViewById(R.id.group_item_build_team).performClick();
        assertEquals(BuildTeamActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Clearing the stored preferences drops the first doctor's profile and token before the
        // second doctor signs in.
        com.zalrotra.merit.util.SPUtils.getInstance().edit().clear().commit(); // another doctor logs in
        View uncertified = clinicTab("13800000003");
        assertEquals(View.GONE, uncertified.findViewById(R.id.back_header_right_img).getVisibility());
        forgetStarted();
        uncertified.findViewById(R.id.group_item_build_team).performClick();
        assertEquals("您还未进行实名认证", ShadowToast.getTextOfLatestToast());
        // The uncertified tap only shows a toast, so no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void teamFormChecksEachFieldInOrder() {
        profile("13800000002");
        BuildTeamActivity form = open(BuildTeamActivity.class);
        View submit = form.findViewById(R.id.back_header_text_right);
        // Each submit reports the first failing check, so filling one field at a time reveals the
        // next: avatar, name, fee rate, allocation rate, then their sum, then the introduction.
        submitShows(submit, "请上传团队头像");
        // The avatar URL is set directly, so no upload is needed to pass the first check.
        form.setHospitalImgUrl(server.origin() + "/pldc/img/team1.png");
        submitShows(submit, "请输入科室名字");
        set(form, R.id.et_hospitalName, "团队");
        submitShows(submit, "请填写微信费率");
        set(form, R.id.et_feeRate, "40");
        submitShows(submit, "请填写医生提成比例");
        set(form, R.id.et_allocationRate, ".");
        // A lone decimal point counts as a missing allocation rate.
        submitShows(submit, "请填写医生提成比例");
        set(form, R.id.et_allocationRate, "60.5");
        // 40 plus 60.5 is 100.5, over the limit; 40 plus 60 is 100, which passes, so a sum of
        // exactly 100 is accepted.
        submitShows(submit, "微信费率和医生提成比例之和不能超过100%");
        set(form, R.id.et_allocationRate, "60");
        submitShows(submit, "请填下团队介绍");
    }

    private static void submitShows(View submit, String toast) {
        submit.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void feeFieldKeepsOneDecimalAndNoLeadingZero() {
        profile("13800000002");
        BuildTeamActivity form = open(BuildTeamActivity.class);
        // Each pair is an input and what the field keeps. Digits after the first decimal place are
        // dropped (12.34 becomes 12.3), and a lone point gains a leading zero. A zero followed by
        // a digit keeps only the zero (05 becomes 0).
        String[][] cases = {{"12.34", "12.3"}, {"12.345", "12.3"}, {".", "0."}, {"05", "0"}, {"0.5", "0.5"}};
        for (String[] c : cases) {
            set(form, R.id.et_feeRate, c[0]);
            // The input is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], text(form, R.id.et_feeRate));
        }
    }

    @Test
    public void memberPickerRowShowsItsOwnTickWhenItsViewIsReused() {
        profile("13800000001");
        AddMemberActivity add = open(AddMemberActivity.class);
        idleUntil(() -> rows(add, R.id.rv_memberquery) == 3);
        RecyclerView list = add.findViewById(R.id.rv_memberquery);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(R.id.fl_select).performClick();
        // The holder was ticked while bound to row 0. Bound to row 1 it must show the unselected
        // image, and bound back to row 0 the tick returns, so the selection follows the row rather
        // than the view.
        list.getAdapter().bindViewHolder(holder, 1); // scrolled away, the view is reused for row 1
        assertEquals(R.mipmap.yuan, tick(holder));
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(R.mipmap.select, tick(holder));
    }

    private static int tick(RecyclerView.ViewHolder holder) {
        // Reads, through the drawable's shadow, which resource the tick image was created from.
        return shadowOf(((ImageView) holder.itemView.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId();
    }

    /** The wheels of a picker's dialog: year, month, day; each holds previous, value, next. */
    private static List<ViewGroup> wheels() {
        // Reaches the wheels the same way pickMonth does: from the confirm button up to the root,
        // then its second child.
        ViewGroup root = (ViewGroup) find(dialog().getWindow().getDecorView(), "确定").getParent().getParent();
        ViewGroup row = (ViewGroup) root.getChildAt(1);
        List<ViewGroup> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) list.add((ViewGroup) row.getChildAt(i));
        return list;
    }

    private static String cell(ViewGroup wheel, int i) {
        return ((TextView) wheel.getChildAt(i)).getText().toString();
    }

    @Test
    public void monthPickerStaysInItsRangeAndHandsOnThePick() {
        Activity a = open(Activity.class);
        List<String> picked = new ArrayList<>();
        // The range runs from 2024-01-15 to 2024-03-10, and each confirmed pick is added to picked
        // as a string.
        CustomDatePicker picker = new CustomDatePicker(a, "请选择日期", picked::add, "2024-01-15 00:00", "2024-03-10 00:00");
        picker.showSpecificTime(false);
        picker.setIsLoop(false);

        // A date past the range end is shown as the end date, so the day wheel starts on 10.
        picker.show("2024-03-31"); // past the end: the end day
        List<ViewGroup> w = wheels();
        assertEquals("10", cell(w.get(2), 1));
        // On a non-looping wheel, empty next cells mark the end of the range.
        assertEquals("no day after the end", "", cell(w.get(2), 2));
        assertEquals("no month after the end", "", cell(w.get(1), 2));
        // Stepping the month back to February keeps day 10 with 11 after it, because only the last
        // month is cut at the 10th.
        w.get(1).getChildAt(0).performClick(); // February: every day of it
        assertEquals("11", cell(w.get(2), 2));
        // January starts on the 15th, so day 10 is raised to 15; the month's previous cell is
        // empty because January is the first month in range.
        w.get(1).getChildAt(0).performClick(); // January starts on the 15th
        assertEquals("15", cell(w.get(2), 1));
        assertEquals("", cell(w.get(1), 0));
        tap(dialog().getWindow().getDecorView(), "确定");
        // With the time hidden, the pick is handed on as the date alone.
        assertEquals("2024-01-15", picked.get(0));

        picker.setMonIsLoop(true);
        // With the month wheel looping, the month before January is March, the last in range.
        picker.show(picked.get(0)); // shown again with the last pick; a looping month wheel wraps
        w = wheels();
        assertEquals("03", cell(w.get(1), 0));
        w.get(1).getChildAt(0).performClick();
        tap(dialog().getWindow().getDecorView(), "确定");
        // Moving to March lowers day 15 to the range end, the 10th.
        assertEquals("2024-03-10", picked.get(1));
    }
}
