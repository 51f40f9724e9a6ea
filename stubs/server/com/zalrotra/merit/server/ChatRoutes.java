/*
 * Part of the replacement of the app's backend (stubs/server, not the real server): the consultations,
 * their chat logs, the doctor's websocket frames, the patient's side (a patient sends a message, a
 * consultation ends) and the notices. Every answer is computed from State. Seeded times (logTime,
 * beginTime) that are 0 or less are offsets in ms before the server's start.
 */
package com.zalrotra.merit.server;

import static com.zalrotra.merit.server.MeritServer.FAIL;
import static com.zalrotra.merit.server.MeritServer.QUERY;
import static com.zalrotra.merit.server.MeritServer.UPDATE;
import static com.zalrotra.merit.server.MeritServer.WRITE;
import static com.zalrotra.merit.server.MeritServer.answer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockResponse;

public final class ChatRoutes {

    static final int PAGE = 20;                     // chat messages per history page
    static final long WITHDRAW_MS = 2 * 60 * 1000;  // a doctor's message can be withdrawn this long

    public static class Patient {
        public int accountId;
        public String name = "";
        public String imgUrl = "";
        public String diseaseHistory = "";
    }

    /** A booked consultation; visitType "时间" | "次数" | "时间/次数", residueDuration in seconds. */
    public static class Consultation {
        public int consultChatId;
        public int doctorId;
        public int patientAccountId;
        public int chatType;
        public String visitType = "";
        public int residueDegree;
        public int residueDuration;
        public int isConsult;                       // 0: waiting for the doctor to start it
        public int isStartCountdown;
        public long beginTime;
        public int visitIsValid = 1;                // 0: ended
        public double feeScale;
        public String illnessDesc = "";
        public List<String> imgList = new ArrayList<>();
        public int readChatId;                      // the doctor has read the patient's messages up to here
    }

    /** One message of a consultation: type 1 text, 2 image URL, -1 withdrawn; senderType P, D or S. */
    public static class ChatLog {
        public int chatId;
        public int consultChatId;
        public int type;
        public long logTime;
        public String content = "";
        public int senderId;
        public String senderType = "";
        public int receiverId;
    }

    static void register(MeritServer server) {
        State state = server.state();
        long now = System.currentTimeMillis();
        for (ChatLog l : state.chatLogs) if (l.logTime <= 0) l.logTime += now;
        for (Consultation c : state.consultations) if (c.isStartCountdown == 1 && c.beginTime <= 0) c.beginTime += now;

        server.route("GET", "{token}/myconsultlist/doctorid/{doctorId}", p -> {
            int id = p.doctor().accountId;
            return state.consultations.stream().filter(c -> c.doctorId == id)
                    .sorted(Comparator.comparingLong((Consultation c) -> lastTime(state, c)).reversed())
                    .map(c -> row(state, c)).collect(Collectors.toList());
        });

        server.route("GET", "{token}/myhistoryconsultlist/doctorid/{doctorId}/page/{page}/size/{size}", p -> {
            int id = p.doctor().accountId;
            List<Consultation> ended = state.consultations.stream().filter(c -> c.doctorId == id && !valid(c))
                    .sorted(Comparator.comparingLong((Consultation c) -> lastTime(state, c)).reversed())
                    .collect(Collectors.toList());
            int size = Math.max(1, Integer.parseInt(p.path("size")));
            int from = Math.min(ended.size(), (Math.max(1, Integer.parseInt(p.path("page"))) - 1) * size);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("consultChatList", ended.subList(from, Math.min(ended.size(), from + size)).stream()
                    .map(c -> row(state, c)).collect(Collectors.toList()));
            out.put("confirmIncome", ended.stream().mapToDouble(c -> c.feeScale).sum());
            return out;
        });

        server.route("GET", "{token}/gethistorychat/doctorid/{d}/patientid/{p}/chattype/{t}/chatlogid/{chatLogId}/consultchatid/{c}",
                p -> history(state, own(state, p), Integer.parseInt(p.path("chatLogId"))));
        server.route("GET", "{token}/getfirsthistorychat/doctorid/{d}/patientid/{p}/chattype/{t}/consultchatid/{c}",
                p -> history(state, own(state, p), 0));

        server.route("GET", "{token}/toreadchat/doctorid/{d}/patientid/{p}/fromrole/D/chattype/{t}/consultchatid/{c}", p -> {
            Consultation c = own(state, p);
            if (c == null) return answer(FAIL, "咨询不存在");
            c.readChatId = logs(state, c).stream().mapToInt(l -> l.chatId).max().orElse(0);
            return answer(UPDATE, "已读");
        });

        server.route("GET", "{token}/getpatientbaseinfo/chattype/{t}/consultid/{c}", p -> {
            State.Doctor d = p.doctor();
            Consultation c = consultation(state, Integer.parseInt(p.path("c")));
            if (c == null) return new MockResponse().setResponseCode(404);
            Patient pt = patient(state, c.patientAccountId);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("patientAccountId", pt.accountId);
            o.put("patientName", pt.name);
            o.put("patientImgUrl", pt.imgUrl);
            o.put("illnessDesc", c.illnessDesc);
            o.put("diseaseHistory", pt.diseaseHistory);
            o.put("chatType", c.chatType);
            o.put("consultChatId", c.consultChatId);
            o.put("residueDegree", c.residueDegree);
            o.put("residueDuration", remainingSeconds(c));
            o.put("visitType", c.visitType);
            o.put("isStartCountdown", c.isStartCountdown);
            o.put("feeScale", c.feeScale);
            o.put("isCousult", c.isConsult == 1 && c.doctorId != d.accountId ? 1 : 0);
            o.put("imgList", c.imgList);
            return o;
        });

        server.route("PUT", "{token}/consultactivation/type/{t}/id/{c}/doctorid/{d}", p -> {
            State.Doctor d = p.doctor();
            Consultation c = consultation(state, Integer.parseInt(p.path("c")));
            if (c == null) return answer("00002", "咨询不存在");
            if (c.isConsult == 1 && c.doctorId != d.accountId) return answer("00002", "已被他人抢先一步，下次要快哦！");
            if (!valid(c)) return answer("00002", "咨询已结束");
            if (c.isConsult == 0) {
                c.doctorId = d.accountId;
                c.isConsult = 1;
                c.isStartCountdown = 1;
                c.beginTime = System.currentTimeMillis();
            }
            return answer("00001", "咨询已开始");
        });

        server.route("GET", "{token}/messagerecall/chatid/{chatId}/chattype/{t}", p -> {
            int id = p.doctor().accountId;
            int chatId = Integer.parseInt(p.path("chatId"));
            ChatLog l = state.chatLogs.stream().filter(x -> x.chatId == chatId).findFirst().orElse(null);
            if (l == null || l.senderId != id || !"D".equals(l.senderType)) return answer("00004", "只能撤回自己的消息");
            if (l.type == -1) return answer("00005", "已撤回");
            if (System.currentTimeMillis() - l.logTime >= WITHDRAW_MS) return answer("00004", "发送超过两分钟的消息不能撤回");
            l.type = -1;
            l.content = "你撤回了一条消息";
            return answer("00005", "已撤回");
        });

        server.route("GET", "doctor/message/list/token/{token}", p -> {
            int id = p.doctor().accountId;
            return answer(QUERY, "查询成功", "rst", state.notices.stream().filter(n -> n.accountId == id)
                    .sorted(Comparator.comparingInt((State.Notice n) -> n.id).reversed()).collect(Collectors.toList()));
        });

        server.route("POST", "token/{token}/readmessage", p -> {
            int id = p.doctor().accountId;
            int noticeId = p.num("id");
            for (State.Notice n : state.notices) {
                if (n.id == noticeId && n.accountId == id) {
                    n.messageStatus = 1;
                    return answer(UPDATE, "已读");
                }
            }
            return answer(FAIL, "消息不存在");
        });

        // also the join of a scanned team QR code
        server.route("POST", "doctor/hospital/invitation/acceptance/token/{token}", p -> {
            State.Doctor d = p.doctor();
            State.Team t = state.team(p.num("fromHospitalId"));
            if (t == null) return answer(FAIL, "诊室不存在");
            d.hospitalId = t.hospitalId;
            d.isAdmin = 0;
            return answer(WRITE, "已加入" + t.hospitalName);
        });
    }

    /** A doctor's frame: stored as a chat log and acknowledged with event 10, echoing its chatUUID. */
    static void doctorFrame(State state, int doctorId, WebSocket socket, String text) {
        synchronized (state) {
            JsonObject in;
            try {
                in = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            Map<String, Object> ack = new LinkedHashMap<>();
            ack.put("event", 10);
            ack.put("chatUUID", in.has("chatUUID") ? in.get("chatUUID").getAsLong() : 0);
            Consultation c = in.has("consultChatId") ? consultation(state, in.get("consultChatId").getAsInt()) : null;
            String content = in.has("content") && !in.get("content").isJsonNull() ? in.get("content").getAsString() : "";
            String refused = c == null || c.doctorId != doctorId ? "咨询不存在"
                    : c.isConsult == 0 ? "咨询尚未开始" : !valid(c) ? "咨询已结束" : content.isEmpty() ? "消息为空" : null;
            if (refused != null) {
                ack.put("status", 0);
                ack.put("resultVo", Map.of("code", "1", "desc", refused));
                socket.send(MeritServer.GSON.toJson(ack));
                return;
            }
            int type = in.has("contentType") && in.get("contentType").getAsInt() == 2 ? 2 : 1;
            ChatLog l = add(state, c, type, content, doctorId, "D", c.patientAccountId);
            ack.putAll(frame(state, c, l));
            ack.put("event", 10);
            ack.put("reduceTime", 0);
            ack.put("resultVo", Map.of("code", "0", "desc", "ok"));
            socket.send(MeritServer.GSON.toJson(ack));
        }
    }

    /** The patient's side: the patient of a consultation sends a text; the doctor gets event 20. */
    static boolean patientSays(State state, int consultChatId, String text) {
        synchronized (state) {
            Consultation c = consultation(state, consultChatId);
            boolean counted = c != null && c.isConsult == 1 && c.visitType.contains("次数");
            if (c == null || !valid(c) || text.isEmpty() || counted && c.residueDegree <= 0) {
                MeritServer.log("patient message to consultation " + consultChatId + " refused");
                return false;
            }
            if (counted) c.residueDegree--;
            Map<String, Object> f = frame(state, c, add(state, c, 1, text, c.patientAccountId, "P", c.doctorId));
            f.put("event", 20);
            f.put("reduceTime", counted ? 1 : 0);
            push(state, c.doctorId, f);
            return true;
        }
    }

    /** The patient's side: the consultation ends; the doctor gets event 40 with the closing notice. */
    static boolean end(State state, int consultChatId) {
        synchronized (state) {
            Consultation c = consultation(state, consultChatId);
            if (c == null || !valid(c)) return false;
            c.visitIsValid = 0;
            Map<String, Object> f = frame(state, c, add(state, c, 1, "本次咨询已结束", c.patientAccountId, "S", c.doctorId));
            f.put("event", 40);
            push(state, c.doctorId, f);
            return true;
        }
    }

    private static void push(State state, int doctorId, Map<String, Object> frame) {
        WebSocket socket = state.sockets.get(doctorId);
        String json = MeritServer.GSON.toJson(frame);
        MeritServer.log("websocket of doctor " + doctorId + (socket == null ? " closed, kept: " : " -> ") + json);
        if (socket != null) socket.send(json);
    }

    private static ChatLog add(State state, Consultation c, int type, String content, int sender, String senderType, int receiver) {
        ChatLog l = new ChatLog();
        l.chatId = state.newId();
        l.consultChatId = c.consultChatId;
        l.type = type;
        l.logTime = System.currentTimeMillis();
        l.content = content;
        l.senderId = sender;
        l.senderType = senderType;
        l.receiverId = receiver;
        state.chatLogs.add(l);
        return l;
    }

    /** A websocket message (the app's ChatItem fields). */
    private static Map<String, Object> frame(State state, Consultation c, ChatLog l) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("chatId", l.chatId);
        f.put("senderType", l.senderType);
        f.put("senderId", l.senderId);
        f.put("receiverType", "D".equals(l.senderType) ? "P" : "D");
        f.put("receiverId", l.receiverId);
        f.put("chatType", c.chatType);
        f.put("consultChatId", c.consultChatId);
        f.put("contentType", l.type);
        f.put("content", l.content);
        f.put("senderName", senderName(state, l));
        f.put("senderImg", senderImg(state, l));
        f.put("sendingTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l.logTime)));
        f.put("status", 1);
        return f;
    }

    /** A row of the consult lists (the app's MessageListBean). */
    private static Map<String, Object> row(State state, Consultation c) {
        Patient pt = patient(state, c.patientAccountId);
        List<ChatLog> logs = logs(state, c);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("patientAccountId", c.patientAccountId);
        r.put("patientName", pt.name);
        r.put("patientImgUrl", pt.imgUrl);
        r.put("chatType", c.chatType);
        r.put("residueDegree", c.residueDegree);
        r.put("residueDuration", c.residueDuration);
        r.put("visitType", c.visitType);
        r.put("isStartCountdown", c.isStartCountdown);
        r.put("beginTime", c.beginTime);
        r.put("visitIsValid", valid(c) ? 1 : 0);
        r.put("isConsult", c.isConsult);
        r.put("unreadNum", logs.stream().filter(l -> "P".equals(l.senderType) && l.chatId > c.readChatId).count());
        r.put("consultChatId", c.consultChatId);
        r.put("lastChatTime", lastTime(state, c));
        r.put("chatList", history(state, c, 0));
        return r;
    }

    /** The page of messages before chatId (0: the newest page), oldest first (the app's ChatListBean). */
    private static List<Map<String, Object>> history(State state, Consultation c, int before) {
        if (c == null) return new ArrayList<>();
        List<ChatLog> logs = logs(state, c).stream().filter(l -> before == 0 || l.chatId < before).collect(Collectors.toList());
        return logs.subList(Math.max(0, logs.size() - PAGE), logs.size()).stream().map(l -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("chatId", l.chatId);
            m.put("type", l.type);
            m.put("logTime", l.logTime);
            m.put("content", l.content);
            m.put("senderId", l.senderId);
            m.put("senderName", senderName(state, l));
            m.put("senderImgUrl", senderImg(state, l));
            m.put("senderType", l.senderType);
            m.put("receiverId", l.receiverId);
            m.put("chatType", c.chatType);
            return m;
        }).collect(Collectors.toList());
    }

    /** The {c} consultation of the token's doctor, or null. */
    private static Consultation own(State state, MeritServer.Params p) {
        int id = p.doctor().accountId;
        Consultation c = consultation(state, Integer.parseInt(p.path("c")));
        return c != null && c.doctorId == id ? c : null;
    }

    private static Consultation consultation(State state, int id) {
        return state.consultations.stream().filter(c -> c.consultChatId == id).findFirst().orElse(null);
    }

    private static Patient patient(State state, int id) {
        return state.patients.stream().filter(x -> x.accountId == id).findFirst().orElseGet(Patient::new);
    }

    private static List<ChatLog> logs(State state, Consultation c) {
        return state.chatLogs.stream().filter(l -> l.consultChatId == c.consultChatId)
                .sorted(Comparator.comparingInt(l -> l.chatId)).collect(Collectors.toList());
    }

    private static long lastTime(State state, Consultation c) {
        return logs(state, c).stream().mapToLong(l -> l.logTime).max().orElse(c.beginTime);
    }

    /** Seconds left: the whole duration until the countdown starts. */
    private static int remainingSeconds(Consultation c) {
        if (c.isStartCountdown == 0) return c.residueDuration;
        return (int) Math.max(0, c.residueDuration - (System.currentTimeMillis() - c.beginTime) / 1000);
    }

    /** Not ended, and, where time is a limit, not run out. */
    private static boolean valid(Consultation c) {
        return c.visitIsValid == 1 && !(c.visitType.contains("时间") && c.isStartCountdown == 1 && remainingSeconds(c) == 0);
    }

    private static String senderName(State state, ChatLog l) {
        if ("P".equals(l.senderType)) return patient(state, l.senderId).name;
        State.Doctor d = state.doctor(l.senderId);
        return "D".equals(l.senderType) && d != null ? d.employeeName : "系统消息";
    }

    private static String senderImg(State state, ChatLog l) {
        if ("P".equals(l.senderType)) return patient(state, l.senderId).imgUrl;
        State.Doctor d = state.doctor(l.senderId);
        return "D".equals(l.senderType) && d != null ? d.imgUrl : "";
    }
}
