/*
 * Part of the replacement of the app's backend (stubs/server, not the real server): the routes of the
 * start, login, registration, password reset and profile calls. Every answer is computed from State.
 */
package com.zalrotra.merit.server;

import static com.zalrotra.merit.server.MeritServer.FAIL;
import static com.zalrotra.merit.server.MeritServer.QUERY;
import static com.zalrotra.merit.server.MeritServer.UPDATE;
import static com.zalrotra.merit.server.MeritServer.WRITE;
import static com.zalrotra.merit.server.MeritServer.answer;

import com.google.gson.JsonObject;

import java.util.Map;

final class CoreRoutes {

    static void register(MeritServer server) {
        State state = server.state();

        server.route("POST", "account/accessinfo", p -> {
            State.Doctor d = state.doctorByMobile(p.str("mobile"));
            if (d == null || !d.pwd.equalsIgnoreCase(p.str("pwd"))) return answer(FAIL, "账号或密码错误");
            return answer(QUERY, "登录成功", "rst", Map.of("token", state.newToken(d)));
        });

        server.route("POST", "doctor/device/token/{token}", p -> {
            State.Doctor d = p.doctor();
            d.deviceId = p.str("deviceId");
            d.deviceType = p.str("deviceType");
            return answer(WRITE, "设备已登记");
        });

        server.route("GET", "getdocverifycode/{mobile}", p -> {
            String mobile = p.path("mobile");
            if (state.doctorByMobile(mobile) != null) return answer(FAIL, "该手机号已注册", "content", "请直接登录");
            state.newSmsCode(mobile);
            return answer(WRITE, "验证码已发送", "content", "验证码已发送至" + mobile);
        });

        server.route("POST", "registerdoctoraccount", p -> {
            String mobile = p.str("mobile");
            if (state.doctorByMobile(mobile) != null) return answer(FAIL, "该手机号已注册", "content", "请直接登录");
            if (!state.takeSmsCode(mobile, p.str("code"))) return answer(FAIL, "验证码错误", "content", "请重新获取验证码");
            State.Doctor d = new State.Doctor();
            d.accountId = state.newId();
            d.mobile = mobile;
            d.pwd = p.str("pwd");
            d.employeeName = p.str("employeeName");
            d.deptName = p.str("deptName");
            d.titleId = p.num("titleId");
            d.standardHospitalId = p.num("standardHospitalId");
            d.standardHospitalName = p.str("standardHospitalName");
            state.doctors.add(d);
            return answer(WRITE, "注册成功");
        });

        server.route("GET", "doctorfindpwd/getverifycode/{mobile}", p -> {
            String mobile = p.path("mobile");
            if (state.doctorByMobile(mobile) == null) return answer(FAIL, "发送失败", "content", "该手机号未注册");
            state.newSmsCode(mobile);
            return answer(WRITE, "验证码已发送", "content", "验证码已发送至" + mobile);
        });

        server.route("POST", "doctorfindpwd/findpwdbymobile", p -> {
            State.Doctor d = state.doctorByMobile(p.str("mobile"));
            if (d == null) return answer(FAIL, "修改失败", "content", "该手机号未注册");
            if (!state.takeSmsCode(d.mobile, p.str("code"))) return answer(FAIL, "修改失败", "content", "验证码错误");
            d.pwd = p.str("pwd");
            return answer(UPDATE, "密码修改成功");
        });

        server.route("GET", "standardhospital/list", p -> state.hospitals);
        server.route("GET", "title/list", p -> state.titles);

        server.route("GET", "token/{token}", p -> {
            p.doctor();
            return answer(QUERY, "登录有效", "rst", Map.of("token", p.path("token")));
        });

        server.route("GET", "doctoraccount/info/token/{token}", p -> profile(state, p.doctor()));

        server.route("GET", "doctor/unreadmessage/token/{token}", p -> {
            int id = p.doctor().accountId;
            boolean unread = state.notices.stream().anyMatch(n -> n.accountId == id && n.messageStatus == 0);
            return answer(QUERY, "查询成功", "rst", unread);
        });
    }

    /** The flat doctor object of doctoraccount/info: the account, with names and the team resolved. */
    static JsonObject profile(State state, State.Doctor d) {
        JsonObject o = MeritServer.GSON.toJsonTree(d).getAsJsonObject();
        o.remove("pwd");
        State.Team team = state.team(d.hospitalId);
        o.addProperty("hospitalName", team == null ? "" : team.hospitalName);
        o.addProperty("hospitalImgUrl", team == null ? null : team.hospitalImgUrl);
        o.addProperty("titleName", State.name(state.titles, d.titleId));
        if (d.standardHospitalId > 0) o.addProperty("standardHospitalName", State.name(state.hospitals, d.standardHospitalId));
        return o;
    }
}
