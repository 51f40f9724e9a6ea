/*
 * Part of the replacement of the app's backend (stubs/server, not the real server): the routes of the
 * doctor's team (the app's "hospital" or 诊室): create and update a team, its departments and members,
 * invitations, the finance queries over the team's orders and the team's QR image. Every answer is
 * computed from State. The acceptance of an invitation (also used by the scan join) is in the chat routes.
 */
package com.zalrotra.merit.server;

import static com.zalrotra.merit.server.MeritServer.FAIL;
import static com.zalrotra.merit.server.MeritServer.QUERY;
import static com.zalrotra.merit.server.MeritServer.WRITE;
import static com.zalrotra.merit.server.MeritServer.answer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class GroupRoutes {

    /** A department (the app's "org") of a team, with the account ids of its members. */
    public static class Department {
        public int id;
        public int hospitalId;
        public String orgName = "";
        public String imgUrl;
        public List<Integer> members = new ArrayList<>();
    }

    /** A paid order of a team's doctor; fee is what the patient paid, orderFee the doctor's share. */
    public static class Order {
        public String orderNo = "";
        public int hospitalId;
        public int doctorAccountId;
        public String purTime = "";  // yyyy-MM-dd HH:mm:ss; the seed writes "{month-N}" for N months before now
        public BigDecimal fee = BigDecimal.ZERO;
        public BigDecimal orderFee = BigDecimal.ZERO;
    }

    static void register(MeritServer server) {
        State state = server.state();
        for (Order o : state.orders) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{month-(\\d+)}").matcher(o.purTime);
            if (m.find()) o.purTime = m.replaceFirst(YearMonth.now().minusMonths(Integer.parseInt(m.group(1))).toString());
        }

        // the team: create, update, read
        server.route("POST", "doctor/hospital/token/{token}", p -> {
            State.Doctor d = p.doctor();
            if (d.isCertified != 2) return answer(FAIL, "请先完成实名认证");
            if (state.team(d.hospitalId) != null) return answer(FAIL, "您已加入团队");
            if (p.str("hospitalName").trim().isEmpty()) return answer(FAIL, "请输入科室名字");
            State.Team t = new State.Team();
            t.hospitalId = state.newId();
            state.teams.add(t);
            fill(t, p);
            d.hospitalId = t.hospitalId;
            d.isAdmin = 1;
            return answer(WRITE, "创建成功");
        });

        server.route("PUT", "doctor/hospital/token/{token}", p -> {
            State.Team t = adminTeam(state, p, p.num("hospitalId"));
            if (t == null) return answer(FAIL, "只有团队管理员可以修改资料");
            if (p.str("hospitalName").trim().isEmpty()) return answer(FAIL, "请输入科室名字");
            fill(t, p);
            t.wxAppId = p.str("wxAppId");
            t.wxAppSecret = p.str("wxAppSecret");
            t.wxMchId = p.str("wxMchId");
            t.wxMchSecret = p.str("wxMchSecret");
            return answer(WRITE, "更新成功");
        });

        server.route("GET", "doctor/hospital/{hospitalId}/token/{token}", p -> {
            p.doctor();
            State.Team t = state.team(Integer.parseInt(p.path("hospitalId")));
            if (t == null) return answer(FAIL, "团队不存在");
            return answer(QUERY, "查询成功", "rst", t);
        });

        // departments and members
        server.route("POST", "doctor/hospital/orgquery/list/token/{token}", p -> {
            p.doctor();
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Department o : departments(state, p.num("hospitalId"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", o.id);
                row.put("orgName", o.orgName);
                row.put("doctorCount", o.members.size());
                row.put("imgUrl", o.imgUrl);
                rst.add(row);
            }
            return answer(QUERY, "查询成功", "rst", rst);
        });

        server.route("POST", "doctor/hospital/memberquery/list/token/{token}", p -> {
            p.doctor();
            return answer(QUERY, "查询成功", "rst", members(state, p.num("hospitalId")).stream()
                    .map(d -> member(state, d)).collect(Collectors.toList()));
        });

        server.route("POST", "doctor/hospital/org/memberquery/list/token/{token}", p -> {
            p.doctor();
            Department o = department(state, p.num("hospitalId"), p.num("orgId"));
            if (o == null) return answer(FAIL, "科室不存在");
            return answer(QUERY, "查询成功", "rst", o.members.stream().sorted(Comparator.reverseOrder())
                    .map(id -> member(state, state.doctor(id))).collect(Collectors.toList()));
        });

        server.route("POST", "doctor/hospital/org/participation/token/{token}", p -> {
            int hospitalId = p.num("hospitalId");
            if (adminTeam(state, p, hospitalId) == null) return answer(FAIL, "只有团队管理员可以管理科室");
            List<Integer> ids = accountIds(p);
            for (int id : ids) {
                State.Doctor m = state.doctor(id);
                if (m == null || m.hospitalId != hospitalId) return answer(FAIL, "该医生不是团队成员");
            }
            Department o;
            if (p.body().has("orgId")) {
                o = department(state, hospitalId, p.num("orgId"));
                if (o == null) return answer(FAIL, "科室不存在");
            } else {
                if (p.str("orgName").trim().isEmpty()) return answer(FAIL, "科室名字不能为空");
                o = new Department();
                o.id = state.newId();
                o.hospitalId = hospitalId;
                o.orgName = p.str("orgName").trim();
                o.imgUrl = state.team(hospitalId).hospitalImgUrl;
                state.departments.add(o);
            }
            for (int id : ids) {
                if (!o.members.contains(id)) o.members.add(id);
            }
            return answer(WRITE, "已加入" + o.orgName);
        });

        server.route("POST", "doctor/hospital/org/rename/token/{token}", p -> {
            Department o = adminDepartment(state, p);
            if (o == null) return answer(FAIL, "科室不存在或无权修改");
            if (p.str("orgName").trim().isEmpty()) return answer(FAIL, "请输入科室名称");
            o.orgName = p.str("orgName").trim();
            return answer(WRITE, "修改成功");
        });

        server.route("POST", "doctor/hospital/org/leave/token/{token}", p -> {
            Department o = adminDepartment(state, p);
            if (o == null) return answer(FAIL, "科室不存在或无权删除");
            state.departments.remove(o);
            return answer(WRITE, "已删除" + o.orgName);
        });

        server.route("POST", "doctor/hospital/org/member/leave/token/{token}", p -> {
            Department o = adminDepartment(state, p);
            if (o == null) return answer(FAIL, "科室不存在或无权修改");
            o.members.removeAll(accountIds(p));
            return answer(WRITE, "已移出" + o.orgName);
        });

        server.route("POST", "doctor/hospital/member/leave/token/{token}", p -> {
            int hospitalId = p.num("hospitalId");
            if (adminTeam(state, p, hospitalId) == null) return answer(FAIL, "只有团队管理员可以移除成员");
            List<Integer> ids = accountIds(p);
            if (ids.contains(p.doctor().accountId)) return answer(FAIL, "管理员不能移出团队");
            for (int id : ids) {
                State.Doctor m = state.doctor(id);
                if (m == null || m.hospitalId != hospitalId) continue;
                m.hospitalId = 0;
                m.isAdmin = 0;
                for (Department o : departments(state, hospitalId)) o.members.remove((Integer) id);
            }
            return answer(WRITE, "已移出团队");
        });

        // invitations
        server.route("POST", "doctoraccount/infoquery/token/{token}", p -> {
            p.doctor();
            State.Doctor d = state.doctorByMobile(p.str("mobile").trim());
            if (d == null) return answer(FAIL, "未找到该手机号的医生");
            return answer(QUERY, "查询成功", "rst", member(state, d));
        });

        server.route("POST", "doctor/hospital/invitation/token/{token}", p -> {
            int hospitalId = p.num("hospitalId");
            State.Team t = adminTeam(state, p, hospitalId);
            if (t == null) return answer(FAIL, "只有团队管理员可以邀请医生");
            State.Doctor invitee = state.doctor(p.num("accountId"));
            if (invitee == null) return answer(FAIL, "该医生不存在");
            if (invitee.hospitalId == hospitalId) return answer(FAIL, "该医生已在团队中");
            State.Notice n = new State.Notice();
            n.id = state.newId();
            n.accountId = invitee.accountId;
            n.message = p.doctor().employeeName + "邀请您加入" + t.hospitalName;
            n.messageType = 1;
            n.fromHospitalId = hospitalId;
            state.notices.add(n);
            return answer(WRITE, "邀请已发送");
        });

        // the team's QR image: the same Scan JSON that the app's ZXingActivity shows
        server.route("GET", "{token}/hospitalqr", p -> {
            State.Doctor d = p.doctor();
            if (state.team(d.hospitalId) == null) return answer(FAIL, "您还没有加入团队");
            JsonObject scan = new JsonObject();
            scan.addProperty("fromAccountId", d.accountId);
            scan.addProperty("fromHospitalId", d.hospitalId);
            String name = "hospitalqr" + d.hospitalId + ".png";
            state.images.put(name, qrPng(scan.toString(), 360));
            return answer(QUERY, "查询成功", "rst", server.origin() + "/pldc/img/" + name);
        });

        // finance: sums of the month's orders
        server.route("POST", "doctor/hospital/financequery/token/{token}", p -> {
            int hospitalId = p.num("hospitalId");
            if (adminTeam(state, p, hospitalId) == null) return answer(FAIL, "只有团队管理员可以查看财务");
            List<Order> orders = orders(state, p.str("statTime"), o -> o.hospitalId == hospitalId);
            Map<String, List<Order>> byDay = new TreeMap<>(Comparator.reverseOrder());
            for (Order o : orders) byDay.computeIfAbsent(o.purTime.substring(0, 10), k -> new ArrayList<>()).add(o);
            List<Map<String, Object>> rows = new ArrayList<>();
            byDay.forEach((day, list) -> {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("purTime", day);
                row.put("orderCount", list.size());
                row.put("totalFee", sum(list, false));
                row.put("orderFee", sum(list, true));
                rows.add(row);
            });
            Map<String, Object> rst = new LinkedHashMap<>();
            rst.put("totalFee", sum(orders, false));
            rst.put("totalOrderFee", sum(orders, true));
            rst.put("orderList", rows);
            return answer(QUERY, "查询成功", "rst", rst);
        });

        server.route("POST", "doctor/hospital/financequery/member/token/{token}", p -> {
            State.Doctor d = p.doctor();
            int accountId = p.num("accountId");
            if (accountId != d.accountId) return answer(FAIL, "只能查看自己的收入");
            List<Order> orders = orders(state, p.str("statTime"), o -> o.doctorAccountId == accountId);
            Map<String, Object> rst = new LinkedHashMap<>();
            rst.put("totalFee", sum(orders, true));
            rst.put("orderList", orders);
            return answer(QUERY, "查询成功", "rst", rst);
        });

        server.route("POST", "doctor/hospital/financequery/memberlist/token/{token}", p -> {
            int hospitalId = p.num("hospitalId");
            if (p.doctor().hospitalId != hospitalId) return answer(FAIL, "您不是该团队成员");
            Map<Integer, List<Order>> byDoctor = orders(state, p.str("statTime"), o -> o.hospitalId == hospitalId)
                    .stream().collect(Collectors.groupingBy(o -> o.doctorAccountId));
            List<Map<String, Object>> rst = new ArrayList<>();
            byDoctor.forEach((id, list) -> {
                Map<String, Object> row = new LinkedHashMap<>();
                State.Doctor doc = state.doctor(id);
                row.put("employeeName", doc == null ? "" : doc.employeeName);
                row.put("orderCount", list.size());
                row.put("orderFee", sum(list, true));
                rst.add(row);
            });
            rst.sort(Comparator.comparing(r -> (BigDecimal) r.get("orderFee"), Comparator.reverseOrder()));
            return answer(QUERY, "查询成功", "rst", rst);
        });
    }

    private static void fill(State.Team t, MeritServer.Params p) {
        t.hospitalName = p.str("hospitalName").trim();
        t.hospitalImgUrl = p.str("hospitalImgUrl");
        t.feeRate = Double.parseDouble(p.str("feeRate"));
        t.allocationRate = (int) Double.parseDouble(p.str("allocationRate"));
        t.info = p.str("info");
    }

    /** The team when the token's doctor is its admin, else null. */
    private static State.Team adminTeam(State state, MeritServer.Params p, int hospitalId) {
        State.Doctor d = p.doctor();
        return d.isAdmin == 1 && d.hospitalId == hospitalId ? state.team(hospitalId) : null;
    }

    /** The body's department when the token's doctor is its team's admin, else null. */
    private static Department adminDepartment(State state, MeritServer.Params p) {
        int hospitalId = p.num("hospitalId");
        return adminTeam(state, p, hospitalId) == null ? null : department(state, hospitalId, p.num("orgId"));
    }

    /** The team's doctors, newest account first (a stable order: the app indexes two answers alike). */
    private static List<State.Doctor> members(State state, int hospitalId) {
        return state.doctors.stream().filter(d -> hospitalId != 0 && d.hospitalId == hospitalId)
                .sorted(Comparator.comparingInt((State.Doctor d) -> d.accountId).reversed()).collect(Collectors.toList());
    }

    /** A doctor as the member lists and the lookup by mobile show one. */
    private static Map<String, Object> member(State state, State.Doctor d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountId", d.accountId);
        m.put("mobile", d.mobile);
        m.put("employeeName", d.employeeName);
        m.put("titleName", State.name(state.titles, d.titleId));
        m.put("imgUrl", d.imgUrl);
        m.put("deptName", d.deptName);
        m.put("standardHospitalName", d.standardHospitalId > 0 ? State.name(state.hospitals, d.standardHospitalId)
                : d.standardHospitalName);
        m.put("hospitalId", d.hospitalId);
        return m;
    }

    private static List<Department> departments(State state, int hospitalId) {
        return state.departments.stream().filter(o -> o.hospitalId == hospitalId).collect(Collectors.toList());
    }

    private static Department department(State state, int hospitalId, int orgId) {
        for (Department o : departments(state, hospitalId)) {
            if (o.id == orgId) return o;
        }
        return null;
    }

    /** The account ids of the body's doctorList [{accountId}, ...]. */
    private static List<Integer> accountIds(MeritServer.Params p) {
        List<Integer> ids = new ArrayList<>();
        JsonElement list = p.body().get("doctorList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) ids.add(e.getAsJsonObject().get("accountId").getAsInt());
        }
        return ids;
    }

    /** The orders of the month statTime ("yyyy-MM") that pass the filter, newest first. */
    private static List<Order> orders(State state, String statTime, java.util.function.Predicate<Order> filter) {
        return state.orders.stream().filter(o -> o.purTime.startsWith(statTime + "-") && filter.test(o))
                .sorted(Comparator.comparing((Order o) -> o.purTime).reversed()).collect(Collectors.toList());
    }

    private static BigDecimal sum(List<Order> orders, boolean doctorShare) {
        BigDecimal s = BigDecimal.ZERO;
        for (Order o : orders) s = s.add(doctorShare ? o.orderFee : o.fee);
        return s;
    }

    /** A black on white QR code of text as PNG bytes. */
    static byte[] qrPng(String text, int size) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
