/*
 * Mutable holder whose rst rows carry two groups of fields, one for a department (id, orgName,
 * doctorCount) and one for a person (employeeName, titleName, imgUrl, accountId); the fields of
 * the group a source does not fill keep their defaults.
 */
package com.zalrotra.merit.model;

import java.util.List;

/**
 * Departments of a hospital (orgquery/list). The member screens also reuse RstBean as a row of a
 * hospital member, filling only employeeName, titleName, imgUrl and accountId.
 */
public class SectionBean {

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
     * Static nested and with no field marking its kind, so what a row means comes from the request
     * that produced it.
     */
    public static class RstBean {

        /**
         * Unset ints read 0 and unset strings null, so a member row has id 0, doctorCount 0 and
         * orgName null; a doctorCount of 0 alone therefore cannot tell an empty department from a
         * member row.
         */
        private int id;
        private String orgName;
        private int doctorCount;
        private String imgUrl;
        private String employeeName;
        private String titleName;
        /**
         * Separate from id; a department row leaves accountId at 0.
         */
        private int accountId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public int getDoctorCount() {
            return doctorCount;
        }

        public void setDoctorCount(int doctorCount) {
            this.doctorCount = doctorCount;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }
    }
}
