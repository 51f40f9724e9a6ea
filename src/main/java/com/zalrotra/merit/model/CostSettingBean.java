/*
 * Data holder for one cost setting record. Each private field has one getter and one setter that
 * store and return the value unchanged, with no checks, conversions or derived values, so unset
 * ints read 0 and unset strings and objects read null.
 */
package com.zalrotra.merit.model;

public class CostSettingBean {

        private int rateSettingId;
        /**
         * hospitalId is declared second, but its getter and setter sit near the end; the order has
         * no effect.
         */
        private int hospitalId;
        private int doctorAccountId;
        /**
         * Held as an int here, unlike the boolean in ConsultStatus; any int is accepted.
         */
        private int consultStatus;
        private int consultType;
        /**
         * consultValue and feeScale are strings, so this class does no numeric parsing or range
         * check on them.
         */
        private String consultValue;
        private int valueStatus;
        private String feeScale;
        /**
         * Typed Object, so the getter hands back whatever was assigned, with no cast or
         * conversion.
         */
        private Object settingTime;
        /**
         * An int, not a boolean; any value passes through setIsIntelligent as is.
         */
        private int isIntelligent;

        public int getRateSettingId() {
            return rateSettingId;
        }

        public void setRateSettingId(int rateSettingId) {
            this.rateSettingId = rateSettingId;
        }

        public int getDoctorAccountId() {
            return doctorAccountId;
        }

        public void setDoctorAccountId(int doctorAccountId) {
            this.doctorAccountId = doctorAccountId;
        }

        public int getConsultStatus() {
            return consultStatus;
        }

        public void setConsultStatus(int consultStatus) {
            this.consultStatus = consultStatus;
        }

        public int getConsultType() {
            return consultType;
        }

        public void setConsultType(int consultType) {
            this.consultType = consultType;
        }

        public String getConsultValue() {
            return consultValue;
        }

        public void setConsultValue(String consultValue) {
            this.consultValue = consultValue;
        }

        public int getValueStatus() {
            return valueStatus;
        }

        public void setValueStatus(int valueStatus) {
            this.valueStatus = valueStatus;
        }

        public String getFeeScale() {
            return feeScale;
        }

        public void setFeeScale(String feeScale) {
            this.feeScale = feeScale;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(int hospitalId) {
            this.hospitalId = hospitalId;
        }

        public Object getSettingTime() {
            return settingTime;
        }

        public void setSettingTime(Object settingTime) {
            this.settingTime = settingTime;
        }

        public int getIsIntelligent() {
            return isIntelligent;
        }

        public void setIsIntelligent(int isIntelligent) {
            this.isIntelligent = isIntelligent;
        }

}
