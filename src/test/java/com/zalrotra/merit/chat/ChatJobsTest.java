/*
 * Drives the consultation and chat screens against the loopback server of ServerTest. Each test
 * signs in as a seeded doctor, opens screens, taps views and makes server-side events happen
 * (patient messages, an ended consultation, raw socket frames). It then waits with idleUntil until
 * the screen or the server state shows the result, and only then asserts. Helpers read the
 * server's State under its lock, because server threads change it. The seeded consultations used
 * are 111 (waiting) and 112 (active), alongside an ended one, each found on the consult tab by
 * patient name.
 */
package com.zalrotra.merit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.server.ChatRoutes;
import com.zalrotra.merit.server.MeritServer;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.view.ChatActivity;
import com.zalrotra.merit.view.HistoryChatActivity;
import com.zalrotra.merit.view.MessageActivity;
import com.zalrotra.merit.view.MessageBeforeActivity;
import com.zalrotra.merit.view.PatientDetailActivity;
import com.zalrotra.merit.view.PhotoActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 to 16: consultations and chat, through the app's screens against the server replacement. */
public class ChatJobsTest extends ServerTest {
    /**
     * Set by consultTab and also held in opened, so ServerTest closes it after the test.
     */
    private Activity main;

    /** Logs in as the seeded doctor and opens the main screen on its consult tab, with the socket open. */
    private void consultTab() {
        // The token is stored before the screen opens, so the main screen loads as a logged-in
        // doctor.
        signIn("13800000001");
        main = open(MainActivity.class);
        // Also waits for the socket to be open, because later steps push frames from the server
        // that only reach the app over it.
        idleUntil(() -> rows(main) == 3 && WsManager.getInstance().getWebSocket() != null
                && WsManager.getInstance().getWebSocket().isOpen());
        assertEquals(3, rows(main));
    }

    /**
     * Counts the rows laid out, not adapter items. It gives -1 while the list or its adapter is
     * missing, so a wait cannot mistake an unloaded list for an empty one.
     */
    private static int rows(Activity a) {
        RecyclerView r = a.findViewById(R.id.message_layout_recycler);
        return r == null || r.getAdapter() == null ? -1 : r.getChildCount();
    }

    /**
     * A hidden label reads as "", which lets tests assert that an unread badge is gone.
     */
    private static String label(View row, int id) {
        TextView t = row.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /**
     * Counts adapter items, which includes rows scrolled out of view, and gives 0 before an
     * adapter is set.
     */
    private static int items(Activity a) {
        RecyclerView r = a.findViewById(R.id.message_layout_recycler);
        return r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** Closes the last screens opened, the top one first. */
    private void close(int n) {
        // Removing them from opened keeps ServerTest from closing them a second time.
        for (int i = 0; i < n; i++) opened.remove(opened.size() - 1).pause().stop().destroy();
    }

    private ChatRoutes.Consultation consultation(int id) {
        // Same lock that signIn takes, since server threads update the state; get() throws if the
        // id is not seeded.
        synchronized (server.state()) {
            return server.state().consultations.stream().filter(c -> c.consultChatId == id).findFirst().get();
        }
    }

    private ChatRoutes.ChatLog lastLog(int consultChatId) {
        synchronized (server.state()) {
            // reduce keeps the last matching log in list order; get() throws when the consultation
            // has no logs.
            return server.state().chatLogs.stream().filter(l -> l.consultChatId == consultChatId)
                    .reduce((a, b) -> b).get();
        }
    }

    private State.Notice notice(int id) {
        synchronized (server.state()) {
            return server.state().notices.stream().filter(n -> n.id == id).findFirst().get();
        }
    }

    /**
     * Opens the chat the app started from the row tap and waits until its history has loaded.
     */
    private ChatActivity chatWith(String patient) {
        consultTab();
        row(main, patient).performClick();
        ChatActivity chat = open();
        idleUntil(() -> items(chat) > 0);
        return chat;
    }

    /**
     * The item count is read before sending, so the wait ends when exactly one item more appears.
     */
    private void send(ChatActivity chat, String text) {
        int before = items(chat);
        ((EditText) chat.findViewById(R.id.et_msg)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> items(chat) == before + 1);
    }

    @Test
    public void job9ConsultTabListsLimitsAndUnreadCountsAndReloadsOnFrames() {
        consultTab();
        View waiting = row(main, "刘女士"), active = row(main, "陈先生"), ended = row(main, "王先生");
        assertEquals("等待开始", label(waiting, R.id.message_list_restrict));
        // The status label carries the unread count; it reads "" for the ended row.
        assertEquals("1", label(waiting, R.id.message_list_status));
        // The active row shows the time left and the messages left, 3 at the start.
        assertTrue(label(active, R.id.message_list_restrict).matches("剩余1天2\\d:\\d\\d:\\d\\d/3次"));
        assertEquals("2", label(active, R.id.message_list_status));
        assertEquals("休息几分钟能缓解。", label(active, R.id.message_list_message));
        assertEquals("结束", label(ended, R.id.message_list_restrict));
        assertEquals("", label(ended, R.id.message_list_status));

        // One new patient message reloads the row: unread goes from 2 to 3, the last message
        // changes, and the messages left drop from 3 to 2.
        assertTrue(server.patientSays(112, "又胸闷了"));
        idleUntil(() -> "3".equals(label(row(main, "陈先生"), R.id.message_list_status)));
        View now = row(main, "陈先生");
        assertEquals("3", label(now, R.id.message_list_status));
        assertEquals("又胸闷了", label(now, R.id.message_list_message));
        assertTrue(label(now, R.id.message_list_restrict).endsWith("/2次"));
    }

    @Test
    public void job10HeadOpensPatientDetailsWithoutStartButton() {
        consultTab();
        // The active consultation's details come without a start button, and the screen stays
        // open.
        row(main, "陈先生").findViewById(R.id.message_list_head).performClick();
        PatientDetailActivity detail = open();
        idleUntil(() -> find(detail, "疾病史：冠心病支架术后一年") != null);
        assertNotNull(find(detail, "疾病描述：术后胸闷复查"));
        assertEquals(View.GONE, detail.findViewById(R.id.patient_detail_start_chat).getVisibility());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void job11StartingAWaitingConsultationOpensTheChatAndCountsDown() {
        consultTab();
        row(main, "刘女士").performClick();
        PatientDetailActivity detail = open();
        View start = detail.findViewById(R.id.patient_detail_start_chat);
        // The start button only becomes visible once the details have loaded.
        idleUntil(() -> start.getVisibility() == View.VISIBLE && find(detail, "疾病史：高血压五年") != null);
        start.performClick();
        idleUntil(detail::isFinishing);
        assertTrue(detail.isFinishing());
        ChatActivity chat = open();
        // The extras mark the chat as opened by starting consultation 111.
        assertTrue(chat.getIntent().getBooleanExtra("StartChatActivity", false));
        assertEquals(111, chat.getIntent().getIntExtra("patient_consultChatId", 0));
        idleUntil(() -> items(chat) == 1);
        assertTrue("counts down the time left", ((TextView) chat.findViewById(R.id.message_list_restrict)).getText().toString().startsWith("剩余"));
        // The server records consultation 111 as started.
        assertEquals(1, consultation(111).isConsult);
        idleUntil(() -> label(row(main, "刘女士"), R.id.message_list_restrict).startsWith("剩余"));
        assertTrue("the row counts down", label(row(main, "刘女士"), R.id.message_list_restrict).startsWith("剩余"));
    }

    @Test
    public void job12ChatHistorySendPictureReceiveOpenPictureAndReadMark() throws Exception {
        ChatActivity chat = chatWith("陈先生");
        // Four history items are loaded for consultation 112.
        assertEquals(4, items(chat));
        assertNotNull(find(chat, "胸闷多在活动后还是休息时？"));
        View sendButton = chat.findViewById(R.id.btn_send);
        // Sending stays disabled while the field is empty.
        assertFalse("nothing to send yet", sendButton.isEnabled());
        ((EditText) chat.findViewById(R.id.et_msg)).setText("建议做个运动平板试验。");
        assertTrue(sendButton.isEnabled());
        send(chat, "建议做个运动平板试验。");
        assertNotNull("shown once acknowledged", find(chat, "建议做个运动平板试验。"));
        assertFalse(sendButton.isEnabled());

        File png = File.createTempFile("pick", ".png");
        try (InputStream in = MeritServer.class.getResourceAsStream("doctor1.png")) {
            Files.copy(in, png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        chat.findViewById(R.id.iv_pic).performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Answers the picker request with the temp file's uri, as a gallery pick would.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Four history items, the sent text and the picture make 6.
        idleUntil(() -> items(chat) == 6);
        RecyclerView list = chat.findViewById(R.id.message_layout_recycler);
        // Waits until row 5 is bound, so its photo view can be clicked further down.
        idleUntil(() -> list.findViewHolderForAdapterPosition(5) != null);
        String url = lastLog(112).content;
        // The picture is uploaded, and its chat log holds the image url; the stored bytes match
        // the file length.
        assertTrue(url.startsWith(server.origin() + "/pldc/img/"));
        assertEquals(png.length(), server.state().images.get(url.substring(url.lastIndexOf('/') + 1)).length);

        assertTrue(server.patientSays(112, "好的，我去预约。"));
        idleUntil(() -> items(chat) == 7);
        assertNotNull(find(chat, "好的，我去预约。"));

        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.item_iv_msgitem_photo).performClick();
        PhotoActivity photo = open();
        assertEquals(url, photo.getIntent().getStringExtra("chatImage"));

        close(2); // the picture, then the chat: leaving marks the patient's messages read
        idleUntil(() -> consultation(112).readChatId == lastLog(112).chatId);
        assertEquals(lastLog(112).chatId, consultation(112).readChatId);
        idleUntil(() -> label(row(main, "陈先生"), R.id.message_list_status).isEmpty());
        assertEquals("", label(row(main, "陈先生"), R.id.message_list_status));
    }

    @Test
    public void job13WithdrawingOwnMessageMarksItWithdrawn() {
        ChatActivity chat = chatWith("陈先生");
        send(chat, "这条发错了");
        View mine = find(chat, "这条发错了");
        assertTrue(mine.performLongClick());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chat_popup_content_remove).performClick();
        idleUntil(() -> find(chat, "你撤回了一条消息") != null);
        assertNotNull(find(chat, "你撤回了一条消息"));
        // The server keeps the withdrawn message with type -1.
        assertEquals(-1, lastLog(112).type);
    }

    @Test
    public void job14PastConsultationsWithIncomeAndTheirChat() {
        consultTab();
        // The header's right image opens the past consultations.
        main.findViewById(R.id.back_header_right_img).performClick();
        MessageBeforeActivity before = open();
        idleUntil(() -> find(before, "王先生") != null);
        assertNotNull(find(before, "确认收入：20.0元"));
        assertNotNull(find(before, "张医生"));
        // The active consultation is not listed among past ones.
        assertEquals(null, find(before, "陈先生"));
        row(before, "王先生").performClick();
        HistoryChatActivity history = open();
        idleUntil(() -> items(history) == 3);
        assertNotNull(find(history, "先控制饮食，三个月后复查。"));
        assertNotNull(find(history, "本次咨询已结束"));
    }

    @Test
    public void job15NoticesReadMarkAndAcceptingAnInvitation() {
        signIn("13800000001");
        MessageActivity notices = open(MessageActivity.class);
        idleUntil(() -> find(notices, "市中心医院内分泌诊室邀请您加入团队") != null);
        find(notices, "欢迎使用，请完善您的个人资料。").performClick();
        // Tapping a notice marks it read on the server and shows a dialog, which is dismissed
        // before the next tap.
        idleUntil(() -> notice(1).messageStatus == 1);
        assertEquals(1, notice(1).messageStatus);
        ShadowDialog.getLatestDialog().dismiss();

        find(notices, "市中心医院内分泌诊室邀请您加入团队").performClick();
        Dialog invitation = ShadowDialog.getLatestDialog();
        // Accepting the invitation sets hospital 120 on the server and in preferences, with
        // isAdmin left at 0, and closes the dialog.
        invitation.findViewById(R.id.login_button).performClick();
        idleUntil(() -> SPUtils.getInteger("hospitalId", 0) == 120);
        assertEquals(120, server.state().doctor(1).hospitalId);
        assertEquals(0, server.state().doctor(1).isAdmin);
        assertEquals(120, SPUtils.getInteger("hospitalId", 0));
        assertFalse(invitation.isShowing());

        // This notice reloads the profile, and then the list screen finishes.
        find(notices, "您的资料已更新，点击刷新").performClick();
        idleUntil(notices::isFinishing);
        assertTrue("the profile is reloaded, then the list closes", notices.isFinishing());
    }

    @Test
    public void job16EndedConsultationShowsAsEnded() {
        consultTab();
        assertTrue(server.endConsultation(112));
        idleUntil(() -> "结束".equals(label(row(main, "陈先生"), R.id.message_list_restrict)));
        assertEquals("结束", label(row(main, "陈先生"), R.id.message_list_restrict));
        assertEquals("本次咨询已结束", label(row(main, "陈先生"), R.id.message_list_message));
        // The server refuses messages once the consultation has ended.
        assertFalse(server.patientSays(112, "还在吗"));
    }

    @Test
    public void job12CountedMessagesCountDownTheChatLabelToItsEnd() {
        ChatActivity chat = chatWith("陈先生"); // time and count, 3 left, the clock running
        TextView restrict = chat.findViewById(R.id.message_list_restrict);
        for (int left = 2; left >= 0; left--) {
            int n = items(chat);
            // Each frame has reduceTime 1, so it counts against the limit, and a distinct chatId,
            // so each one adds an item.
            server.state().sockets.get(1).send("{\"event\":10,\"chatId\":" + (9000 + left) + ",\"senderType\":\"D\",\"senderId\":1,"
                    + "\"receiverType\":\"P\",\"receiverId\":102,\"chatType\":2,\"consultChatId\":112,\"contentType\":1,"
                    + "\"content\":\"计次" + left + "\",\"sendingTime\":\"" + TimeUtils.getNowString() + "\",\"status\":1,\"reduceTime\":1}");
            idleUntil(() -> items(chat) == n + 1);
            // Advances the main looper clock 2 seconds so the label refresh runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Messages left go 2, then 1; after the frame for 0 the label reads as ended.
            if (left > 0) assertTrue(restrict.getText().toString(), restrict.getText().toString().endsWith("/" + left + "次"));
        }
        assertEquals("结束", restrict.getText().toString());
    }

    @Test
    public void job12AMessageRefusedInAnEndedConsultationStaysInTheField() {
        // This consultation has ended, so the server refuses the message.
        ChatActivity chat = chatWith("王先生");
        EditText field = chat.findViewById(R.id.et_msg);
        field.setText("请按时复查");
        chat.findViewById(R.id.btn_send).performClick();
        // The wait ends once the field holds text.
        idleUntil(() -> field.length() > 0);
        assertEquals("请按时复查", field.getText().toString());
        assertEquals("咨询已结束", toast());
    }
}
