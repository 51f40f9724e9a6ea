package com.zalrotra.merit.model;

/**
 * A QR code made by the server; rst is the URL of its image.
 */
public class DoctorQr {

    private String code;
    private String desc;
    private String rst;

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

    public String getRst() {
        return rst;
    }

    public void setRst(String rst) {
        this.rst = rst;
    }
}
