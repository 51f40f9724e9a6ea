package com.zalrotra.merit.model;

/**
 * The answer to an image upload: {code, desc, rst} with rst the image address.
 */
public class ResultImageBean {
    private String code;
    private String desc;
    private String rst;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getRst() {
        return rst;
    }
}
