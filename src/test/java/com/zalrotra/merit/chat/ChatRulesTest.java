package com.zalrotra.merit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrotra.merit.R;
import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.adapter.MessageListAdapter;
import com.zalrotra.merit.model.ChatItem;
import com.zalrotra.merit.model.MessageListBean;
import com.zalrotra.merit.presenter.ChildResponse;
import com.zalrotra.merit.presenter.Codec;
import com.zalrotra.merit.presenter.ErrorCode;
import com.zalrotra.merit.presenter.ICallback;
import com.zalrotra.merit.presenter.Response;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.util.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the chat jobs rest on: the websocket codec, the list's limit labels, the send callback. */
public class ChatRulesTest extends ServerTest {

    @Test
    public void codecReadsFramesAndResults() {
        Response ack = Codec.decoder("{\"event\":10,\"chatUUID\":12345678901,\"resultVo\":{\"code\":\"0\",\"desc\":\"ok\"}}");
        assertEquals(10, ack.getEvent());
        assertEquals(12345678901L, ack.getChatUUID());
        assertTrue(Codec.decoderChildResp(ack.getResultVo()).isOK());
        assertEquals("{\"code\":\"1\",\"desc\":\"咨询已结束\"}",
                Codec.decoder("{\"event\":10,\"resultVo\":\"{\\\"code\\\":\\\"1\\\",\\\"desc\\\":\\\"咨询已结束\\\"}\"}").getResultVo());
        Response push = Codec.decoder("{\"event\":20,\"content\":\"x\"}");
        assertEquals(20, push.getEvent());
        assertEquals(0, push.getChatUUID());
        assertNull(push.getResultVo());
        assertEquals("not JSON: ignored", 0, Codec.decoder("pong").getEvent());
        assertEquals(0, Codec.decoder("{\"event\":\"x\"}").getEvent());

        assertTrue("no result counts as done", Codec.decoderChildResp(null).isOK());
        ChildResponse refused = Codec.decoderChildResp("{\"code\":\"1\",\"desc\":\"咨询已结束\"}");
        assertFalse(refused.isOK());
        assertEquals("咨询已结束", refused.getDesc());
        try {
            Codec.decoderChildResp("{code");
            fail("malformed result");
        } catch (JsonSyntaxException expected) {
            // WsManager turns it into PARSE_EXCEPTION
        }
    }

    private static String[] bind(String json) {
        MessageListBean bean = new Gson().fromJson(json, MessageListBean.class);
        MessageListAdapter adapter = new MessageListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(bean)), false);
        MessageListAdapter.MessageViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        idleUntil(() -> true); // a started countdown writes its first tick
        adapter.cancelAllTimers();
        TextView restrict = holder.itemView.findViewById(R.id.message_list_restrict);
        TextView unread = holder.itemView.findViewById(R.id.message_list_status);
        return new String[]{restrict.getVisibility() == View.VISIBLE ? restrict.getText().toString() : "hidden",
                unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "none"};
    }

    @Test
    public void listRowsLabelTheirLimitsAndUnreadCounts() {
        long now = System.currentTimeMillis();
        String started = ",\"isConsult\":1,\"visitIsValid\":1,\"isStartCountdown\":1,\"beginTime\":";
        String waiting = ",\"isConsult\":1,\"visitIsValid\":1,\"isStartCountdown\":0";
        assertEquals("结束", bind("{\"visitType\":\"时间\",\"residueDuration\":60,\"isConsult\":0,\"visitIsValid\":0}")[0]);
        assertEquals("等待开始", bind("{\"visitType\":\"时间\",\"residueDuration\":60,\"isConsult\":0,\"visitIsValid\":1}")[0]);
        assertEquals("剩余1天01:01:01", bind("{\"visitType\":\"时间\",\"residueDuration\":90061" + waiting + "}")[0]);
        assertEquals("结束", bind("{\"visitType\":\"时间\",\"residueDuration\":0" + waiting + "}")[0]);
        assertEquals("结束", bind("{\"visitType\":\"时间\",\"residueDuration\":60" + started + (now - 3600000) + "}")[0]);
        assertTrue(bind("{\"visitType\":\"时间\",\"residueDuration\":3600" + started + now + "}")[0].startsWith("剩余"));
        assertEquals("剩余2次", bind("{\"visitType\":\"次数\",\"residueDegree\":2" + waiting + "}")[0]);
        assertEquals("剩余00:01:00/2次", bind("{\"visitType\":\"时间/次数\",\"residueDuration\":60,\"residueDegree\":2" + waiting + "}")[0]);
        assertEquals("结束", bind("{\"visitType\":\"时间/次数\",\"residueDuration\":60,\"residueDegree\":0" + waiting + "}")[0]);
        assertEquals("结束", bind("{\"visitType\":\"时间/次数\",\"residueDuration\":600,\"residueDegree\":0" + started + now + "}")[0]);
        assertEquals("hidden", bind("{\"visitType\":\"包月\"" + waiting + "}")[0]);

        assertEquals("none", bind("{\"unreadNum\":0}")[1]);
        assertEquals("9", bind("{\"unreadNum\":9}")[1]);
        assertEquals("99", bind("{\"unreadNum\":99}")[1]);
        assertEquals("99+", bind("{\"unreadNum\":100}")[1]);
    }

    /** What a send's callback got: "ok <chatId>" or "fail <text>". */
    private static String send(int consultChatId, long timeout) {
        String[] got = new String[1];
        ChatItem item = new ChatItem(0, 0, "P", "D", 2, 102, 1, "您好", 1, "张医生", "", "2024-01-01 10:00:00", consultChatId, 1);
        WsManager.getInstance().sendReq(item, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                got[0] = "ok " + ((ChatItem) o).getChatId();
            }

            @Override
            public void onFail(String msg) {
                got[0] = "fail " + msg;
            }
        }, timeout);
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void sendCallbackGetsTheAckTheRefusalOrTheTimeout() {
        WsManager.getInstance().disconnect();
        WsManager.setInstanceNull();
        SPUtils.saveInteger("accountid", 1);
        WsManager ws = WsManager.getInstance();
        ws.init();
        idleUntil(() -> ws.getWebSocket().isOpen() && server.state().sockets.containsKey(1));

        String ok = send(112, 30000);
        assertTrue(ok, ok.matches("ok \\d+"));
        assertEquals("fail 咨询已结束", send(113, 30000));

        server.state().sockets.get(1).close(1000, null);
        idleUntil(() -> !ws.getWebSocket().isOpen());
        assertEquals("fail " + ErrorCode.OUTTIME_EXCEPTION.getMsg(), send(112, 300));
        ws.disconnect();
    }
}
