/*
 * Same envelope as MemberQuery, but the list is typed List<DoctorAccount> directly; because Java
 * generics are invariant, a List<MemberQuery.RstBean> cannot be assigned here without copying its
 * elements.
 */
package com.zalrotra.merit.model;

import java.util.List;

/**
 * Every member of a hospital (memberquery/list).
 */
public class MemberQueryBean {

    private String code;
    private String desc;
    private List<DoctorAccount> rst;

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

    public List<DoctorAccount> getRst() {
        return rst;
    }

    public void setRst(List<DoctorAccount> rst) {
        this.rst = rst;
    }
}
