/*
 * Mutable holder of the login reply; the token sits one level down, and rst stays null until set,
 * so reading the token needs getRst() to be non-null first.
 */
package com.zalrotra.merit.login.model;

/**
 * Login reply {code, desc, rst:{token}}.
 */
public class LoginBean {
    private String code;
    private String desc;
    private RstBean rst;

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

    public RstBean getRst() {
        return rst;
    }

    public void setRst(RstBean rst) {
        this.rst = rst;
    }

    /**
     * Static nested, so it can be created without an enclosing LoginBean.
     */
    public static class RstBean {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
