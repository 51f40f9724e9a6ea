/*
 * Mutable holder of a single DoctorAccount in rst next to the code and desc strings; rst stays
 * null until set, so callers check it before reading the account.
 */
package com.zalrotra.merit.model;

/**
 * A doctor found by mobile number (doctoraccount/infoquery); code "000007" means found.
 */
public class Infoquery {

    private String code;
    private String desc;
    private DoctorAccount rst;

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

    public DoctorAccount getRst() {
        return rst;
    }

    public void setRst(DoctorAccount rst) {
        this.rst = rst;
    }
}
