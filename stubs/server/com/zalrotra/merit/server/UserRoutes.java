/*
 * Part of the replacement of the app's backend (stubs/server, not the real server): the routes of the
 * doctor's profile: basic data, introduction, skills, disease tags, avatar and homepage picture, the
 * certification, the password change and the consult rate setting. Every answer is computed from State,
 * and doctoraccount/info (CoreRoutes) answers with what these routes changed.
 */
package com.zalrotra.merit.server;

import static com.zalrotra.merit.server.MeritServer.FAIL;
import static com.zalrotra.merit.server.MeritServer.UPDATE;
import static com.zalrotra.merit.server.MeritServer.answer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class UserRoutes {

    // the consult API family answers with 5-digit codes
    static final String CONSULT_WRITE = "00002";
    static final String CONSULT_UPDATE = "00005";
    static final String CONSULT_FAIL = "00001";

    /** A doctor's consult rate setting in one team (consultStatus 0: on; consultType 0: charged). */
    public static class RateSetting {
        public int rateSettingId;
        public int hospitalId;
        public int doctorAccountId;
        public int consultStatus;
        public int consultType;
        public String consultValue = "";  // "h:m" when valueStatus is 1, else a count
        public int valueStatus;
        public String feeScale = "0";
        public String settingTime = "";
        public int isIntelligent;
    }

    static void register(MeritServer server) {
        State state = server.state();

        server.route("POST", "doctoraccount/info/token/{token}", p -> {
            State.Doctor d = p.doctor();
            int titleId = p.num("titleId");
            if (titleId > 0 && State.name(state.titles, titleId).isEmpty()) return answer(FAIL, "职称不存在");
            if (p.body().has("standardHospitalName")) {
                if (p.str("standardHospitalName").trim().isEmpty()) return answer(FAIL, "请填写医院");
                d.standardHospitalId = 0;
                d.standardHospitalName = p.str("standardHospitalName").trim();
            } else if (p.body().has("standardHospitalId")) {
                int id = p.num("standardHospitalId");
                if (id > 0 && State.name(state.hospitals, id).isEmpty()) return answer(FAIL, "医院不存在");
                d.standardHospitalId = id;
            }
            d.gender = p.num("gender");
            d.deptName = p.str("deptName");
            d.titleId = titleId;
            d.jobStartTime = p.str("jobStartTime");
            return answer(UPDATE, "资料修改成功");
        });

        server.route("POST", "doctoraccount/introduction/token/{token}", p -> {
            State.Doctor d = p.doctor();
            if (p.str("info").trim().isEmpty()) return answer(FAIL, "简介不能为空");
            d.info = p.str("info");
            return answer(UPDATE, "简介修改成功");
        });

        server.route("POST", "doctoraccount/skill/token/{token}", p -> {
            State.Doctor d = p.doctor();
            if (p.str("skilled").trim().isEmpty()) return answer(FAIL, "擅长不能为空");
            d.skilled = p.str("skilled");
            return answer(UPDATE, "擅长修改成功");
        });

        // {"diseaseList":["name",...]}: a name the doctor had keeps its id, a new one gets a new id
        server.route("POST", "doctoraccount/diseases/token/{token}", p -> {
            State.Doctor d = p.doctor();
            JsonElement list = p.body().get("diseaseList");
            if (list == null || !list.isJsonArray()) return answer(FAIL, "病种格式错误");
            List<State.Item> items = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                String name = e.getAsString().trim();
                if (name.isEmpty() || items.stream().anyMatch(i -> i.name.equals(name))) continue;
                State.Item item = d.diseaseList.stream().filter(i -> i.name.equals(name)).findFirst().orElse(null);
                if (item == null) {
                    item = new State.Item();
                    item.id = state.newId();
                    item.name = name;
                }
                items.add(item);
            }
            d.diseaseList = items;
            return answer(UPDATE, "病种修改成功");
        });

        server.route("POST", "{token}/uppersonalphoto", p -> {
            State.Doctor d = p.doctor();
            if (p.str("imgUrl").isEmpty() || p.str("backgroundImgUrl").isEmpty()) return answer(FAIL, "请上传头像");
            d.imgUrl = p.str("imgUrl");
            d.backgroundImgUrl = p.str("backgroundImgUrl");
            return answer(UPDATE, "头像修改成功");
        });

        // a submitted certification is under review (isCertified 1) until someone decides on it
        server.route("POST", "doctoraccount/cert/token/{token}", p -> {
            State.Doctor d = p.doctor();
            if (d.isCertified == 1 || d.isCertified == 2) return answer(FAIL, d.isCertified == 1 ? "资料正在审核中" : "已认证");
            int duty = p.num("standardDutyTypeId");
            if (duty < 1 || duty > 3) return answer(FAIL, "请选择认证类型");
            if (p.str("idCardImgUrl").isEmpty()) return answer(FAIL, "请上传身份证正面照");
            if (p.str("qualificationImgUrl").isEmpty()) return answer(FAIL, "请上传资格证");
            if (p.str("practiceImgUrl").isEmpty()) return answer(FAIL, "请上传执业证");
            d.standardDutyTypeId = duty;
            d.idCardImgUrl = p.str("idCardImgUrl");
            d.qualificationImgUrl = p.str("qualificationImgUrl");
            d.practiceImgUrl = p.str("practiceImgUrl");
            d.isCertified = 1;
            d.rejectReason = "";
            return answer(UPDATE, "认证资料已提交");
        });

        // {pwd, oldPwd} as MD5; the doctor's tokens expire, so every device logs in again
        server.route("POST", "doctoraccount/pwd/token/{token}", p -> {
            State.Doctor d = p.doctor();
            if (!d.pwd.equalsIgnoreCase(p.str("oldPwd"))) return answer(FAIL, "原密码错误");
            if (!p.str("pwd").matches("[0-9a-fA-F]{32}")) return answer(FAIL, "新密码格式错误");
            d.pwd = p.str("pwd").toLowerCase();
            state.tokens.values().removeIf(id -> id == d.accountId);
            return answer(UPDATE, "密码修改成功，请重新登录");
        });

        server.route("GET", "{token}/getconsultratesetting/{doctorAccountId}/hospitalid/{hospitalId}", p -> {
            p.doctor();
            RateSetting s = setting(state, Integer.parseInt(p.path("doctorAccountId")), Integer.parseInt(p.path("hospitalId")));
            return s == null ? new JsonObject() : s;
        });

        server.route("POST", "{token}/consultratesetting", p -> {
            State.Doctor d = p.doctor();
            if (setting(state, d.accountId, p.num("hospitalId")) != null) return answer(CONSULT_FAIL, "咨询设置已存在");
            RateSetting s = new RateSetting();
            s.doctorAccountId = d.accountId;
            s.hospitalId = p.num("hospitalId");
            String refused = fill(s, p);
            if (refused != null) return answer(CONSULT_FAIL, refused);
            s.rateSettingId = state.newId();
            state.rateSettings.add(s);
            return answer(CONSULT_WRITE, "咨询设置已保存");
        });

        server.route("PUT", "{token}/editconsultratesetting/{rateSettingId}", p -> {
            State.Doctor d = p.doctor();
            int id = Integer.parseInt(p.path("rateSettingId"));
            RateSetting s = state.rateSettings.stream()
                    .filter(r -> r.rateSettingId == id && r.doctorAccountId == d.accountId).findFirst().orElse(null);
            if (s == null) return answer(CONSULT_FAIL, "咨询设置不存在");
            RateSetting changed = new RateSetting();
            String refused = fill(changed, p);
            if (refused != null) return answer(CONSULT_FAIL, refused);
            fill(s, p);
            return answer(CONSULT_UPDATE, "咨询设置已修改");
        });
    }

    static RateSetting setting(State state, int doctorAccountId, int hospitalId) {
        for (RateSetting s : state.rateSettings) {
            if (s.doctorAccountId == doctorAccountId && s.hospitalId == hospitalId) return s;
        }
        return null;
    }

    /** Copies the body into the setting; a setting that is on needs a time, a count and a price that make sense. */
    private static String fill(RateSetting s, MeritServer.Params p) {
        s.consultStatus = p.num("consultStatus");
        s.consultType = p.num("consultType");
        s.valueStatus = p.num("valueStatus");
        s.consultValue = p.str("consultValue").trim();
        s.feeScale = p.str("feeScale").trim();
        s.settingTime = p.str("settingTime");
        s.isIntelligent = p.num("isIntelligent");
        if (s.consultStatus != 0) return null;
        try {
            if (s.valueStatus == 0) {
                if (Integer.parseInt(s.consultValue) <= 0) return "次数不能为0";
            } else {
                String[] hm = s.consultValue.split(":");
                int h = Integer.parseInt(hm[0].trim());
                int m = hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0;
                if (h < 0 || m < 0 || h + m == 0) return "请设置时长";
                if (h >= 48 || m >= 60) return "时长超出范围";
            }
            if (s.consultType == 0 && Double.parseDouble(s.feeScale) <= 0) return "请选择收费标准";
        } catch (NumberFormatException e) {
            return "咨询设置格式错误";
        }
        return null;
    }
}
