package com.zalrotra.merit.model;

/**
 * Reply {code, rst} of the unread-message check; also posted on EventBus as the badge signal.
 */
public class UnreadMessage {
    private String code;
    private boolean rst;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isRst() {
        return rst;
    }

    public void setRst(boolean rst) {
        this.rst = rst;
    }
}
