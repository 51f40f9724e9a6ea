package com.zalrotra.merit.model;

/**
 * The server's plain answer {code, desc}. Also posted on EventBus as a "chat was read" signal.
 */
public class ResultBean {
    private String code;
    private String desc;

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
}
