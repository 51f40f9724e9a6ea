/*
 * Part of the replacement of the app's backend (stubs/server, not the real server): its in-memory state.
 * The lists are seeded from seed.json beside this file; "{origin}" in the seed stands for the server's
 * own origin, so seeded image URLs can be fetched. One place per resource; the routes compute every
 * answer from here.
 */
package com.zalrotra.merit.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;

public class State {

    /** An entry of a pick list: standard hospitals, titles, diseases. */
    public static class Item {
        public int id;
        public String name;
    }

    /** A doctor's account. hospitalId is the team (0: none); its name and image come from the team. */
    public static class Doctor {
        public int accountId;
        public String mobile = "";
        public String pwd = "";                      // lower-case hex MD5 of the password
        public String employeeName = "";
        public int gender;                           // 0 none, 1 男, 2 女
        public int standardHospitalId;               // 0: typed hospital, see standardHospitalName
        public String standardHospitalName = "";
        public int hospitalId;
        public String deptName = "";
        public int titleId;
        public String jobStartTime = "";
        public String imgUrl = "";
        public String backgroundImgUrl = "";
        public int isCertified;                      // 0 none, 1 审核中, 2 certified, 3 rejected
        public String rejectReason = "";
        public int isAdmin;
        public int standardDutyTypeId;
        public String idCardImgUrl = "";
        public String practiceImgUrl = "";
        public String qualificationImgUrl = "";
        public String info = "";
        public String skilled = "";
        public List<Item> diseaseList = new ArrayList<>();
        public String deviceId = "";
        public String deviceType = "";
    }

    /** A doctor's team (the app calls it hospital or 诊室). */
    public static class Team {
        public int hospitalId;
        public String hospitalName = "";
        public String hospitalImgUrl;
        public String info = "";
        public double feeRate;
        public int allocationRate;
        public String wxAppId, wxAppSecret, wxMchId, wxMchSecret; // the team's payment account
    }

    /** A notice to a doctor (messageStatus 0: unread; messageType 1: invitation to fromHospitalId). */
    public static class Notice {
        public int id;
        public int accountId;
        public String message = "";
        public int messageStatus;
        public int messageType;
        public int fromHospitalId;
    }

    // seeded from seed.json
    public List<Item> hospitals = new ArrayList<>();
    public List<Item> titles = new ArrayList<>();
    public List<Doctor> doctors = new ArrayList<>();
    public List<Team> teams = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    // room for the other areas, which give these their types when they fill them
    public List<GroupRoutes.Department> departments = new ArrayList<>();
    public List<ChatRoutes.Patient> patients = new ArrayList<>();
    public List<ChatRoutes.Consultation> consultations = new ArrayList<>();
    public List<ChatRoutes.ChatLog> chatLogs = new ArrayList<>();
    public List<GroupRoutes.Order> orders = new ArrayList<>();
    public List<String> imageFiles = new ArrayList<>(); // images beside seed.json, served like uploads
    public List<UserRoutes.RateSetting> rateSettings = new ArrayList<>(); // consult rate settings

    // made while running
    public final transient Map<String, Integer> tokens = new HashMap<>();  // token -> accountId
    public final transient Map<String, String> smsCodes = new HashMap<>(); // mobile -> code
    public final transient Map<String, byte[]> images = new HashMap<>();   // file name -> bytes
    public final transient List<JsonObject> statistics = new ArrayList<>();
    public final transient Map<Integer, WebSocket> sockets = new ConcurrentHashMap<>(); // accountId -> socket
    private transient int lastId = 1000;                                   // seeded ids stay below
    private final transient Random random = new Random();

    static State load(String origin) {
        State state = new Gson().fromJson(resource("seed.json").replace("{origin}", origin), State.class);
        for (String name : state.imageFiles) {
            state.images.put(name, bytes(name));
        }
        return state;
    }

    public int newId() {
        return ++lastId;
    }

    public Doctor doctor(int accountId) {
        for (Doctor d : doctors) {
            if (d.accountId == accountId) return d;
        }
        return null;
    }

    public Doctor doctorByMobile(String mobile) {
        for (Doctor d : doctors) {
            if (d.mobile.equals(mobile)) return d;
        }
        return null;
    }

    /** The doctor of a live token, or null for an unknown or expired one. */
    public Doctor doctorByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : doctor(id);
    }

    /** A new token for the doctor; the doctor's older tokens expire. */
    public String newToken(Doctor d) {
        tokens.values().removeIf(id -> id == d.accountId);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, d.accountId);
        return token;
    }

    public Team team(int hospitalId) {
        for (Team t : teams) {
            if (t.hospitalId == hospitalId) return t;
        }
        return null;
    }

    public static String name(List<Item> items, int id) {
        for (Item i : items) {
            if (i.id == id) return i.name;
        }
        return "";
    }

    /** Makes the 6-digit SMS code of a number; the SMS itself is the device's job, so it goes to the log. */
    public String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        MeritServer.log("sms code for " + mobile + " : " + code);
        return code;
    }

    /** True when the code is the one sent to the number; a code is used once. */
    public boolean takeSmsCode(String mobile, String code) {
        return !code.isEmpty() && smsCodes.remove(mobile, code);
    }

    private static String resource(String name) {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String name) {
        try (InputStream in = State.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource " + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
