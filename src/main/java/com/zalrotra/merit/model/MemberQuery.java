/*
 * Mutable holder whose rst is a list of MemberQuery.RstBean; the list stays null until set.
 */
package com.zalrotra.merit.model;

import java.util.List;

/**
 * Members of one department (org/memberquery/list).
 */
public class MemberQuery {

    private String code;
    private String desc;
    private List<RstBean> rst;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<RstBean> getRst() {
        return rst;
    }

    public void setRst(List<RstBean> rst) {
        this.rst = rst;
    }

    /**
     * Adds no members, so each element is a DoctorAccount under its own type name and can be
     * passed wherever a DoctorAccount is expected.
     */
    public static class RstBean extends DoctorAccount {
    }
}
