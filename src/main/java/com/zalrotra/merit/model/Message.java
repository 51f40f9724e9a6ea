/*
 * Mutable holder with only code and a list of RstBean entries, and no desc field.
 */
package com.zalrotra.merit.model;

import java.util.List;

/**
 * The doctor's system notices: {code, rst:[...]}.
 */
public class Message {
    private String code;
    /**
     * Null rather than empty when never set, so iterating it needs a null check.
     */
    private List<RstBean> rst;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<RstBean> getRst() {
        return rst;
    }

    public void setRst(List<RstBean> rst) {
        this.rst = rst;
    }

    /**
     * messageStatus 0 is unread; messageType 0 notice, 1 hospital invitation, 2 profile change.
     */
    public static class RstBean {
        private int id;
        private String message;
        /**
         * An int left unset reads 0, so an entry whose status was never filled in looks the same
         * as one explicitly set to 0; the same holds for messageType.
         */
        private int messageStatus;
        private int messageType;
        /**
         * A plain int id with no link to the other beans here; it stays 0 when never set.
         */
        private int fromHospitalId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getMessageStatus() {
            return messageStatus;
        }

        public void setMessageStatus(int messageStatus) {
            this.messageStatus = messageStatus;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public int getFromHospitalId() {
            return fromHospitalId;
        }

        public void setFromHospitalId(int fromHospitalId) {
            this.fromHospitalId = fromHospitalId;
        }
    }
}
