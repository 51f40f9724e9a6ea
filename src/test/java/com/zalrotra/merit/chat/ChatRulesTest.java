/*
 * Checks the rules the chat code rests on by driving the real classes against the test server from
 * ServerTest. It covers Codec's decoding of websocket frames and their nested result, the
 * remaining-limit and unread labels on message list rows, and WsManager's send callbacks for an
 * ack, a refusal and a timeout. It also covers reused row holders, the detail adapter's send
 * states and inserts, and a history page. The list tests build a MessageListAdapter from
 * Gson-parsed beans and bind one holder each. The socket test resets the WsManager singleton,
 * connects as account 1, and subscribes this class on EventBus to count acks on the socket's
 * thread.
 */
package com.zalrotra.merit.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrotra.merit.R;
import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.adapter.MessageAdapter;
import com.zalrotra.merit.adapter.MessageDetailAdapter;
import com.zalrotra.merit.adapter.MessageListAdapter;
import com.zalrotra.merit.model.ChatItem;
import com.zalrotra.merit.model.Message;
import com.zalrotra.merit.model.MessageListBean;
import com.zalrotra.merit.presenter.ChatItemImpl;
import com.zalrotra.merit.presenter.ChatPresenter;
import com.zalrotra.merit.presenter.ChildResponse;
import com.zalrotra.merit.presenter.Codec;
import com.zalrotra.merit.presenter.ErrorCode;
import com.zalrotra.merit.presenter.ICallback;
import com.zalrotra.merit.presenter.Response;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.recycler.ViewHolder;
import com.neovisionaries.ws.client.WebSocket;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.view.ChatView;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the chat jobs rest on: the websocket codec, the list's limit labels, the send callback. */
public class ChatRulesTest extends ServerTest {

    @Test
    public void codecReadsFramesAndResults() {
        // A reply frame uses event 10; its chatUUID is past the int range and must come back whole
        // as a long, and a resultVo given as an object decodes to a child response that is OK.
        Response ack = Codec.decoder("{\"event\":10,\"chatUUID\":12345678901,\"resultVo\":{\"code\":\"0\",\"desc\":\"ok\"}}");
        assertEquals(10, ack.getEvent());
        assertEquals(12345678901L, ack.getChatUUID());
        assertTrue(Codec.decoderChildResp(ack.getResultVo()).isOK());
        // When resultVo arrives as a JSON string instead of an object, getResultVo returns the
        // unescaped inner JSON, so both shapes reach decoderChildResp in the same form.
        assertEquals("{\"code\":\"1\",\"desc\":\"咨询已结束\"}",
                Codec.decoder("{\"event\":10,\"resultVo\":\"{\\\"code\\\":\\\"1\\\",\\\"desc\\\":\\\"咨询已结束\\\"}\"}").getResultVo());
        // A push frame with no chatUUID and no resultVo reads as 0 and null rather than failing.
        Response push = Codec.decoder("{\"event\":20,\"content\":\"x\"}");
        assertEquals(20, push.getEvent());
        assertEquals(0, push.getChatUUID());
        assertNull(push.getResultVo());
        // Text that is not JSON, and an event that is not a number, both decode to event 0 instead
        // of throwing, so a caller can drop them by their event.
        assertEquals("not JSON: ignored", 0, Codec.decoder("pong").getEvent());
        assertEquals(0, Codec.decoder("{\"event\":\"x\"}").getEvent());

        // A null result counts as OK, so a frame with no resultVo is treated as accepted.
        assertTrue("no result counts as done", Codec.decoderChildResp(null).isOK());
        // Code "1" is not OK, and its desc is kept so it can be shown to the user.
        ChildResponse refused = Codec.decoderChildResp("{\"code\":\"1\",\"desc\":\"咨询已结束\"}");
        assertFalse(refused.isOK());
        assertEquals("咨询已结束", refused.getDesc());
        // Malformed result JSON is not swallowed by decoderChildResp; it throws
        // JsonSyntaxException to its caller.
        try {
            Codec.decoderChildResp("{code");
            fail("malformed result");
        } catch (JsonSyntaxException expected) {
            // WsManager turns it into PARSE_EXCEPTION
        }
    }

    /**
     * Parses one row from JSON and binds it into a fresh holder of a one-row adapter. It returns
     * the limit label's text, or "hidden" when that label is not visible, and the unread badge's
     * text, or "none" when the badge is not visible.
     */
    private static String[] bind(String json) {
        MessageListBean bean = new Gson().fromJson(json, MessageListBean.class);
        MessageListAdapter adapter = new MessageListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(bean)), false);
        MessageListAdapter.MessageViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        idleUntil(() -> true); // a started countdown writes its first tick
        // Cancels the countdown after its first tick so no timer keeps writing into the views
        // while they are read, or runs on into later tests.
        adapter.cancelAllTimers();
        TextView restrict = holder.itemView.findViewById(R.id.message_list_restrict);
        TextView unread = holder.itemView.findViewById(R.id.message_list_status);
        return new String[]{restrict.getVisibility() == View.VISIBLE ? restrict.getText().toString() : "hidden",
                unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "none"};
    }

    /**
     * Each row's label depends on visitType, the remaining seconds or count, the consult flags and
     * whether a countdown has started; the badge depends only on unreadNum.
     */
    @Test
    public void listRowsLabelTheirLimitsAndUnreadCounts() {
        // "now" is read once, so a started row begins either exactly an hour before it or at it.
        long now = System.currentTimeMillis();
        // "started" is a valid consult whose countdown is running from a beginTime appended after
        // it; "waiting" is a valid consult that has not started counting down.
        String started = ",\"isConsult\":1,\"visitIsValid\":1,\"isStartCountdown\":1,\"beginTime\":";
        String waiting = ",\"isConsult\":1,\"visitIsValid\":1,\"isStartCountdown\":0";
        // With isConsult 0, visitIsValid 0 reads as ended, while visitIsValid 1 reads as waiting
        // to start.
        assertEquals("结束", bind("{\"visitType\":\"时间\",\"residueDuration\":60,\"isConsult\":0,\"visitIsValid\":0}")[0]);
        assertEquals("等待开始", bind("{\"visitType\":\"时间\",\"residueDuration\":60,\"isConsult\":0,\"visitIsValid\":1}")[0]);
        // residueDuration is in seconds: 90061 = 86400 + 3600 + 60 + 1, which is shown as 1 day
        // and 01:01:01.
        assertEquals("剩余1天01:01:01", bind("{\"visitType\":\"时间\",\"residueDuration\":90061" + waiting + "}")[0]);
        // Zero seconds left counts as ended before any countdown starts.
        assertEquals("结束", bind("{\"visitType\":\"时间\",\"residueDuration\":0" + waiting + "}")[0]);
        // A countdown that began an hour ago with only 60 seconds left has run out, so the label
        // reads as ended.
        assertEquals("结束", bind("{\"visitType\":\"时间\",\"residueDuration\":60" + started + (now - 3600000) + "}")[0]);
        // Started just now with 3600 seconds left, the first tick's exact time depends on timing,
        // so only the "remaining" prefix is checked.
        assertTrue(bind("{\"visitType\":\"时间\",\"residueDuration\":3600" + started + now + "}")[0].startsWith("剩余"));
        assertEquals("剩余2次", bind("{\"visitType\":\"次数\",\"residueDegree\":2" + waiting + "}")[0]);
        // The combined type shows the time, then the count: 60 seconds become 00:01:00, followed
        // by 2.
        assertEquals("剩余00:01:00/2次", bind("{\"visitType\":\"时间/次数\",\"residueDuration\":60,\"residueDegree\":2" + waiting + "}")[0]);
        // A count of zero ends a combined visit even when time is left, both before and after the
        // countdown starts.
        assertEquals("结束", bind("{\"visitType\":\"时间/次数\",\"residueDuration\":60,\"residueDegree\":0" + waiting + "}")[0]);
        assertEquals("结束", bind("{\"visitType\":\"时间/次数\",\"residueDuration\":600,\"residueDegree\":0" + started + now + "}")[0]);
        // Any other visit type hides the limit label.
        assertEquals("hidden", bind("{\"visitType\":\"包月\"" + waiting + "}")[0]);

        // A count of 0 hides the badge; counts up to 99 are shown as they are, and 100 or more is
        // capped as "99+".
        assertEquals("none", bind("{\"unreadNum\":0}")[1]);
        assertEquals("9", bind("{\"unreadNum\":9}")[1]);
        assertEquals("99", bind("{\"unreadNum\":99}")[1]);
        assertEquals("99+", bind("{\"unreadNum\":100}")[1]);
    }

    /** What a send's callback got: "ok <chatId>" or "fail <text>". */
    private static String send(int consultChatId, long timeout) {
        // Waits on the main thread until the callback has written its outcome.
        String[] got = sendLater(consultChatId, timeout);
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    /** Sends without running the main thread; the callback fills the array when it runs there. */
    private static String[] sendLater(int consultChatId, long timeout) {
        // A one-element array lets the anonymous callback hand its outcome back to the caller.
        String[] got = new String[1];
        // Only consultChatId varies between sends: the assertions below show the server acking 112
        // and refusing 113.
        ChatItem item = new ChatItem(0, 0, "P", "D", 2, 102, 1, "您好", 1, "张医生", "", "2024-01-01 10:00:00", consultChatId, 1);
        WsManager.getInstance().sendReq(item, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                // On success, the callback receives the sent ChatItem, which now carries the
                // chatId from the ack.
                got[0] = "ok " + ((ChatItem) o).getChatId();
            }

            @Override
            public void onFail(String msg) {
                got[0] = "fail " + msg;
            }
        }, timeout);
        return got;
    }

    /**
     * Written on the socket's thread and read from the test thread, so the count is atomic.
     */
    private final AtomicInteger acks = new AtomicInteger();

    /** Counts the acks on the socket's thread, just before their callbacks are handed to the main thread. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFrame(ChatItemImpl frame) {
        // Event 10 is the ack event, as the codec test shows.
        if (frame.getEvent() == 10) acks.incrementAndGet();
    }

    /**
     * Three outcomes reach the send callback: an ack gives "ok" with a numeric chatId, a refusal
     * passes its desc to onFail, and a closed socket runs into the timeout. After a drop, a manual
     * disconnect must also stop the queued reconnect.
     */
    @Test
    public void sendCallbackGetsTheAckTheRefusalOrTheTimeout() throws Exception {
        // Disconnecting and clearing the singleton makes getInstance build a fresh manager, which
        // reads the account id saved next.
        WsManager.getInstance().disconnect();
        WsManager.setInstanceNull();
        // The id is saved before init because the server keys its sockets by account, as the wait
        // on sockets.containsKey(1) shows.
        SPUtils.saveInteger("accountid", 1);
        WsManager ws = WsManager.getInstance();
        ws.init();
        // Sending starts only once both the client and the server see the socket.
        idleUntil(() -> ws.getWebSocket().isOpen() && server.state().sockets.containsKey(1));

        // Sent one at a time, each send's outcome reaches its callback.
        String ok = send(112, 30000);
        assertTrue(ok, ok.matches("ok \\d+"));
        assertEquals("fail 咨询已结束", send(113, 30000));

        EventBus.getDefault().register(this); // two acks in before the main thread hands on the first
        try {
            // Both sends are queued before the main thread runs. The loop waits up to about 4 s
            // (400 × 10 ms) for both acks on the socket's thread, plus 100 ms for their callbacks
            // to be posted. Only then does the main thread idle, so each callback must still get
            // its own send's outcome.
            String[] first = sendLater(112, 30000), second = sendLater(113, 30000);
            for (int i = 0; i < 400 && acks.get() < 2; i++) Thread.sleep(10);
            Thread.sleep(100);
            idleUntil(() -> first[0] != null && second[0] != null);
            assertTrue(first[0], first[0].matches("ok \\d+"));
            assertEquals("fail 咨询已结束", second[0]);
        } finally {
            // Unregistering in finally keeps this subscriber from outliving the test, even when an
            // assertion fails.
            EventBus.getDefault().unregister(this);
        }

        // The server closes account 1's socket with the normal close code 1000.
        server.state().sockets.get(1).close(1000, null);
        idleUntil(() -> !ws.getWebSocket().isOpen());
        // With the socket closed, a send with a short timeout ends in the timeout message rather
        // than an ack.
        assertEquals("fail " + ErrorCode.OUTTIME_EXCEPTION.getMsg(), send(112, 300));
        // The dropped socket is kept so that any replacement would show up as a different
        // instance.
        WebSocket dropped = ws.getWebSocket();
        ws.disconnect(); // while the reconnect after the drop is queued
        // Five seconds of main-looper time is enough for a queued reconnect to run, if it were
        // still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame("no reconnect after a manual disconnect", dropped, ws.getWebSocket());
    }

    /**
     * Binding a second row into the same holder must overwrite what the first row set. That holds
     * for the type label on the message list (chatType 9, then 1) and for the read mark on the
     * notice list (status 0, then 1).
     */
    @Test
    public void recycledRowsShowTheirOwnTypeAndReadMark() {
        ArrayList<MessageListBean> rows = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"chatType\":9}", MessageListBean.class),
                new Gson().fromJson("{\"chatType\":1}", MessageListBean.class)));
        MessageListAdapter list = new MessageListAdapter(RuntimeEnvironment.getApplication(), rows, false);
        MessageListAdapter.MessageViewHolder row = list.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        list.onBindViewHolder(row, 0);
        list.onBindViewHolder(row, 1);
        list.cancelAllTimers();
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.message_list_name_type).getVisibility());

        // MessageAdapter is built with a real, set-up Activity instead of the application context.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MessageAdapter notices = new MessageAdapter(screen, new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"message\":\"a\",\"messageStatus\":0}", Message.RstBean.class),
                new Gson().fromJson("{\"message\":\"b\",\"messageStatus\":1}", Message.RstBean.class))));
        ViewHolder notice = notices.createCustomViewHolder(new FrameLayout(screen), 0);
        notices.bindCustomViewHolder(notice, 0);
        notices.bindCustomViewHolder(notice, 1);
        ImageView mark = notice.itemView.findViewById(R.id.iv_right_round);
        assertEquals(R.drawable.no_round, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /**
     * The last ChatItem argument is the send state: 2 shows the progress bar, and 0 hides it and
     * shows the error icon and text. Both are bound into one holder, so the second bind must undo
     * the first. An item appended through setAdd must then be announced as a single insert at the
     * end.
     */
    @Test
    public void chatRowsShowAFailedSendAndAppendAsInserted() {
        ArrayList<ChatItemImpl> chat = new ArrayList<>(Arrays.asList(
                new ChatItem(1, "P", "D", 2, 102, 1, "发送中", 1, "张医生", "", TimeUtils.getNowString(), 112, 2),
                new ChatItem(2, "P", "D", 2, 102, 1, "没发出去", 1, "张医生", "", TimeUtils.getNowString(), 112, 0)));
        MessageDetailAdapter<ChatItemImpl> adapter = new MessageDetailAdapter<>(RuntimeEnvironment.getApplication(), false, chat, 1);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        com.zalrotra.merit.adapter.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.getView(R.id.item_pb_msgitem_send).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.getView(R.id.item_pb_msgitem_send).getVisibility());
        assertEquals(View.VISIBLE, holder.getView(R.id.item_iv_msgitem_error).getVisibility());
        assertEquals(View.VISIBLE, holder.getView(R.id.item_tv_msgitem_error_txt).getVisibility());

        // The starting values -1 and 0 make the assertion fail if no insert is reported.
        int[] inserted = {-1, 0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // The list holds two items, so the appended third one must be announced as one item
        // inserted at position 2.
        adapter.setAdd(new ChatItem(3, "D", "P", 2, 1, 102, "好", 1, "陈先生", "", TimeUtils.getNowString(), 112, 1), list);
        assertArrayEquals(new int[]{2, 1}, inserted);
    }

    @Test
    public void historyFromAChatLogIdIsThePageBeforeIt() {
        // The server's highest chatId for consult 112 is read while holding the server state's
        // lock, so the page can be asked for from that id.
        signIn("13800000001");
        int last;
        synchronized (server.state()) {
            last = server.state().chatLogs.stream().filter(l -> l.consultChatId == 112).mapToInt(l -> l.chatId).max().getAsInt();
        }
        ArrayList<ChatItemImpl> got = new ArrayList<>();
        // Only setAdapter is needed; it collects the page the presenter delivers.
        new ChatPresenter(new ChatView() {
            @Override
            public void setAdapter(ArrayList<ChatItemImpl> list) {
                got.addAll(list);
            }

            @Override
            public void setReceiver(ChatItemImpl item, int senderId) {
            }

            @Override
            public void planImagePath(String path) {
            }

            @Override
            public void removeChatSuccess(int position) {
            }
        }).getChatHistory(SPUtils.getString("token", ""), 1, 102, 2, last, 112);
        // The page arrives asynchronously. It must hold 3 items, all older than the id it was
        // asked from.
        idleUntil(() -> !got.isEmpty());
        assertEquals(3, got.size());
        assertTrue(got.stream().allMatch(c -> c.getChatId() < last));
    }
}
