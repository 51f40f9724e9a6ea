/*
 * Models a hospital lookup reply as a three-part envelope: a string code, a desc text and an rst
 * payload. RstBean carries the hospital's details, and a nested DiseaseListBean describes each
 * disease entry. Every member is a plain getter and setter pair that stores and returns values
 * unchanged, so nothing here checks code before rst is read; rst and its lists stay null until
 * set.
 */
package com.zalrotra.merit.model;

import java.util.List;

public class GetHospitalBean {

    /**
     * code is a String, so callers compare it as text, not as a number.
     */
    private String code;
    private String desc;
    /**
     * rst stays null if never set, and getRst then returns null.
     */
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

    public static class RstBean {

        private int hospitalId;
        private String hospitalName;
        /**
         * dbName and node are plain strings returned as stored.
         */
        private String dbName;
        private String node;
        /**
         * isActive, isService and isGold are ints, not booleans, and accept any value.
         */
        private int isActive;
        private String hospitalLevel;
        private String address;
        private int isService;
        private int isGold;
        private String imgUrl;
        /**
         * serviceNum is an int with no range check; negative values are kept as given.
         */
        private int serviceNum;
        private String hospitalImgUrl;
        /**
         * The wx fields are typed Object, so each holds whatever value type was assigned, and its
         * getter returns it without a cast.
         */
        private Object wxAppId;
        private Object wxAppSecret;
        private Object wxMchId;
        private Object wxMchSecret;
        private Object wxMchCertFile;
        private String info;
        /**
         * feeRate is a double while allocationRate is an int, so the two use different number
         * types, and no conversion between them happens here.
         */
        private double feeRate;
        private int allocationRate;
        /**
         * A wildcard List<?>: setOrgList accepts a list of any element type, and elements read
         * through getOrgList come back typed as Object.
         */
        private List<?> orgList;
        /**
         * Uses the nested RstBean.DiseaseListBean, not DoctorAccount.DiseaseListBean; the two
         * differ in the type of id.
         */
        private List<DiseaseListBean> diseaseList;

        public int getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(int hospitalId) {
            this.hospitalId = hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public String getNode() {
            return node;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public int getIsActive() {
            return isActive;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public String getHospitalLevel() {
            return hospitalLevel;
        }

        public void setHospitalLevel(String hospitalLevel) {
            this.hospitalLevel = hospitalLevel;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getIsService() {
            return isService;
        }

        public void setIsService(int isService) {
            this.isService = isService;
        }

        public int getIsGold() {
            return isGold;
        }

        public void setIsGold(int isGold) {
            this.isGold = isGold;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getServiceNum() {
            return serviceNum;
        }

        public void setServiceNum(int serviceNum) {
            this.serviceNum = serviceNum;
        }

        public String getHospitalImgUrl() {
            return hospitalImgUrl;
        }

        public void setHospitalImgUrl(String hospitalImgUrl) {
            this.hospitalImgUrl = hospitalImgUrl;
        }

        public Object getWxAppId() {
            return wxAppId;
        }

        public void setWxAppId(Object wxAppId) {
            this.wxAppId = wxAppId;
        }

        public Object getWxAppSecret() {
            return wxAppSecret;
        }

        public void setWxAppSecret(Object wxAppSecret) {
            this.wxAppSecret = wxAppSecret;
        }

        public Object getWxMchId() {
            return wxMchId;
        }

        public void setWxMchId(Object wxMchId) {
            this.wxMchId = wxMchId;
        }

        public Object getWxMchSecret() {
            return wxMchSecret;
        }

        public void setWxMchSecret(Object wxMchSecret) {
            this.wxMchSecret = wxMchSecret;
        }

        public Object getWxMchCertFile() {
            return wxMchCertFile;
        }

        public void setWxMchCertFile(Object wxMchCertFile) {
            this.wxMchCertFile = wxMchCertFile;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public double getFeeRate() {
            return feeRate;
        }

        public void setFeeRate(double feeRate) {
            this.feeRate = feeRate;
        }

        public int getAllocationRate() {
            return allocationRate;
        }

        public void setAllocationRate(int allocationRate) {
            this.allocationRate = allocationRate;
        }

        public List<?> getOrgList() {
            return orgList;
        }

        /**
         * Stores the passed list reference itself; null is kept as null.
         */
        public void setOrgList(List<?> orgList) {
            this.orgList = orgList;
        }

        public List<DiseaseListBean> getDiseaseList() {
            return diseaseList;
        }

        public void setDiseaseList(List<DiseaseListBean> diseaseList) {
            this.diseaseList = diseaseList;
        }

        /**
         * Static nested in RstBean, so it needs no enclosing instance. Its id is an Object, so an
         * id read back must be cast or checked before any numeric use.
         */
        public static class DiseaseListBean {

            /**
             * Because the type is Object, id keeps whatever runtime type was assigned, and getId
             * returns it unchanged.
             */
            private Object id;
            private String name;

            public Object getId() {
                return id;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
