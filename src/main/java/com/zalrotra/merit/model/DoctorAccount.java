/*
 * Data holder for a doctor's account profile. Every field has one getter and one setter that store
 * and return the value unchanged, with no validation, so unset ints read 0 and unset strings and
 * the list read null. A nested DiseaseListBean gives each entry of diseaseList an int id and a
 * name. Nothing ties related fields together: an id and its matching name are stored and updated
 * separately.
 */
package com.zalrotra.merit.model;

import java.util.List;

public class DoctorAccount {

    private int accountId;
    /**
     * mobile is a string, so leading zeros or separators are kept exactly as given.
     */
    private String mobile;
    private String employeeName;
    private String titleName;
    /**
     * hospitalId and hospitalName are set independently; changing one does not touch the other.
     */
    private int hospitalId;
    /**
     * The image URL fields here are returned exactly as stored, without the backslash removal that
     * ChatItem.getImgUrl applies.
     */
    private String imgUrl;
    private String backgroundImgUrl;
    private String info;
    /**
     * titleId and titleName follow the same pattern: as far as this class goes, they are two
     * unrelated fields.
     */
    private int titleId;
    private String deptName;
    /**
     * standardHospitalId and standardHospitalName, like standardDutyTypeId and
     * standardDutyTypeName below, are kept as separate id and name pairs.
     */
    private int standardHospitalId;
    private String standardHospitalName;
    /**
     * An int with no range check, so any value set is returned unchanged.
     */
    private int gender;
    /**
     * isCertified and isAdmin are ints rather than booleans, so any int value is stored and read
     * back as is.
     */
    private int isCertified;
    /**
     * A plain string; no date parsing happens here.
     */
    private String jobStartTime;
    private String idCardImgUrl;
    private String practiceImgUrl;
    private String qualificationImgUrl;
    private int standardDutyTypeId;
    private String hospitalImgUrl;
    private String skilled;
    private int isAdmin;
    private String hospitalName;
    private String standardDutyTypeName;
    private int belongToOrgId;
    /**
     * setDiseaseList keeps the passed list reference and getDiseaseList returns that same list, so
     * changes made through either side show up in the account.
     */
    private List<DiseaseListBean> diseaseList;
    /**
     * evaluateLevel is an int with no bounds, so any value set is read back unchanged.
     */
    private int evaluateLevel;
    /**
     * deviceId is a string while deviceType is an int; both are stored as given.
     */
    private String deviceId;
    private int deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getEvaluateLevel() {
        return evaluateLevel;
    }

    public void setEvaluateLevel(int evaluateLevel) {
        this.evaluateLevel = evaluateLevel;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getStandardHospitalId() {
        return standardHospitalId;
    }

    public void setStandardHospitalId(int standardHospitalId) {
        this.standardHospitalId = standardHospitalId;
    }

    public String getStandardHospitalName() {
        return standardHospitalName;
    }

    public void setStandardHospitalName(String standardHospitalName) {
        this.standardHospitalName = standardHospitalName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(int isCertified) {
        this.isCertified = isCertified;
    }

    public String getJobStartTime() {
        return jobStartTime;
    }

    public void setJobStartTime(String jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public String getIdCardImgUrl() {
        return idCardImgUrl;
    }

    public void setIdCardImgUrl(String idCardImgUrl) {
        this.idCardImgUrl = idCardImgUrl;
    }

    public String getPracticeImgUrl() {
        return practiceImgUrl;
    }

    public void setPracticeImgUrl(String practiceImgUrl) {
        this.practiceImgUrl = practiceImgUrl;
    }

    public String getQualificationImgUrl() {
        return qualificationImgUrl;
    }

    public void setQualificationImgUrl(String qualificationImgUrl) {
        this.qualificationImgUrl = qualificationImgUrl;
    }

    public int getStandardDutyTypeId() {
        return standardDutyTypeId;
    }

    public void setStandardDutyTypeId(int standardDutyTypeId) {
        this.standardDutyTypeId = standardDutyTypeId;
    }

    public String getHospitalImgUrl() {
        return hospitalImgUrl;
    }

    public void setHospitalImgUrl(String hospitalImgUrl) {
        this.hospitalImgUrl = hospitalImgUrl;
    }

    public String getSkilled() {
        return skilled;
    }

    public void setSkilled(String skilled) {
        this.skilled = skilled;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getStandardDutyTypeName() {
        return standardDutyTypeName;
    }

    public void setStandardDutyTypeName(String standardDutyTypeName) {
        this.standardDutyTypeName = standardDutyTypeName;
    }

    public int getBelongToOrgId() {
        return belongToOrgId;
    }

    public void setBelongToOrgId(int belongToOrgId) {
        this.belongToOrgId = belongToOrgId;
    }

    public List<DiseaseListBean> getDiseaseList() {
        return diseaseList;
    }

    /**
     * Stores the reference itself; passing null makes getDiseaseList return null.
     */
    public void setDiseaseList(List<DiseaseListBean> diseaseList) {
        this.diseaseList = diseaseList;
    }

    /**
     * Static nested, so it can be built without a DoctorAccount. Its id is an int, unlike
     * GetHospitalBean.RstBean.DiseaseListBean, whose id is an Object; the two same-named classes
     * are distinct types.
     */
    public static class DiseaseListBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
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
