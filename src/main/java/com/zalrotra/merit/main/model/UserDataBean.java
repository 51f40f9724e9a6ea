/*
 * Holds one doctor account profile, the type in which getDoctorData's server reply arrives, with a
 * getter and setter per field and a nested type for each listed disease. UserDataPresenter reads a
 * filled bean once, checks accountId, and copies most fields into SPUtils under key names of its
 * own, so the field names here do not fix the stored keys. Fields typed Object take whatever value
 * the reply holds, which is why saveDoctorData checks or converts several of them before saving.
 * Int fields that are never set stay 0.
 */
package com.zalrotra.merit.main.model;

import java.util.List;

public class UserDataBean {

    /**
     * getDoctorData treats the reply as a success only when this is above 0, so a reply that
     * leaves it unset (0) or negative is reported as a failure and nothing is saved. On success it
     * is stored under "accountid".
     */
    private int accountId;
    /**
     * saveDoctorData writes this twice, under both "account" and "phone", so after a completed
     * save the two keys hold the same value.
     */
    private String mobile;
    private Object employeeCode;
    private String employeeName;
    private Object performanceLoginCode;
    private int isActive;
    private Object pwd;
    private Object oldPwd;
    /**
     * Saved with titleId under "positionname" and "positionid".
     */
    private String titleName;
    private Object adminTitleName;
    private int orgAnalyze;
    private Object role;
    /**
     * Saved as "hospitalId" beside hospitalName. The standardHospitalId and standardHospitalName
     * pair is saved separately under its own keys, so the two ids are kept apart.
     */
    private int hospitalId;
    private Object nickName;
    private Object signature;
    /**
     * Saved under the key "skill", and info under "info".
     */
    private String skilled;
    /**
     * Saved as "doctor_icon", while backgroundImgUrl goes to "background_doctor_icon".
     */
    private String imgUrl;
    private Object code;
    private Object doctorCertificateNo;
    private String info;
    /**
     * Copied as an integer under "gender"; no value is checked or mapped on the way.
     */
    private int gender;
    /**
     * Saved under "standardhospitalId" with a lowercase h, while the name goes under
     * "standardHospitalName". Code reading them back needs these exact spellings.
     */
    private int standardHospitalId;
    private String standardHospitalName;
    private String hospitalName;
    private int organizationId;
    /**
     * Saved under the key "office".
     */
    private String deptName;
    private int titleId;
    /**
     * Saved as "rejectreason" next to isCertified, which goes under "is_certified". Both are
     * copied as given, with no check that they agree.
     */
    private String rejectReason;
    private Object lastLoginTime;
    private Object token;
    /**
     * saveDoctorData stores the names of this list; a null or empty list leaves the stored
     * "Diseases" as it was.
     */
    private List<DiseaseListBean> diseaseList;
    private String backgroundImgUrl;//背景图片。
    /**
     * Kept as the reply's text and saved unparsed under "jobstarttime", so any date format it has
     * is left to its readers.
     */
    private String jobStartTime;
    private int isCertified;
    /**
     * Saved as an integer under "standarddutytypeid".
     */
    private int standardDutyTypeId;
    /**
     * saveDoctorData stores toString() of idCardImgUrl, practiceImgUrl and qualificationImgUrl,
     * and "" for one that is null.
     */
    private Object idCardImgUrl;
    private Object practiceImgUrl;
    private Object qualificationImgUrl;
    /**
     * saveDoctorData stores this when it holds a String, and "" otherwise.
     */
    private Object hospitalImgUrl;
    /**
     * Copied as an integer under "is_admin"; nothing here limits it to 0 or 1.
     */
    private int isAdmin;

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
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

    public Object getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(Object employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public Object getPerformanceLoginCode() {
        return performanceLoginCode;
    }

    public void setPerformanceLoginCode(Object performanceLoginCode) {
        this.performanceLoginCode = performanceLoginCode;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public Object getPwd() {
        return pwd;
    }

    public void setPwd(Object pwd) {
        this.pwd = pwd;
    }

    public Object getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(Object oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public Object getAdminTitleName() {
        return adminTitleName;
    }

    public void setAdminTitleName(Object adminTitleName) {
        this.adminTitleName = adminTitleName;
    }

    public int getOrgAnalyze() {
        return orgAnalyze;
    }

    public void setOrgAnalyze(int orgAnalyze) {
        this.orgAnalyze = orgAnalyze;
    }

    public Object getRole() {
        return role;
    }

    public void setRole(Object role) {
        this.role = role;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Object getNickName() {
        return nickName;
    }

    public void setNickName(Object nickName) {
        this.nickName = nickName;
    }

    public Object getSignature() {
        return signature;
    }

    public void setSignature(Object signature) {
        this.signature = signature;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public Object getDoctorCertificateNo() {
        return doctorCertificateNo;
    }

    public void setDoctorCertificateNo(Object doctorCertificateNo) {
        this.doctorCertificateNo = doctorCertificateNo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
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

    public Object getIdCardImgUrl() {
        return idCardImgUrl;
    }

    public void setIdCardImgUrl(Object idCardImgUrl) {
        this.idCardImgUrl = idCardImgUrl;
    }

    public Object getPracticeImgUrl() {
        return practiceImgUrl;
    }

    public void setPracticeImgUrl(Object practiceImgUrl) {
        this.practiceImgUrl = practiceImgUrl;
    }

    public Object getQualificationImgUrl() {
        return qualificationImgUrl;
    }

    public void setQualificationImgUrl(Object qualificationImgUrl) {
        this.qualificationImgUrl = qualificationImgUrl;
    }

    public int getStandardDutyTypeId() {
        return standardDutyTypeId;
    }

    public void setStandardDutyTypeId(int standardDutyTypeId) {
        this.standardDutyTypeId = standardDutyTypeId;
    }

    public Object getHospitalImgUrl() {
        return hospitalImgUrl;
    }

    public void setHospitalImgUrl(Object hospitalImgUrl) {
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

    public Object getToken() {
        return token;
    }

    public void setToken(Object token) {
        this.token = token;
    }

    public Object getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Object lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it alter this bean and
     * what a later saveDoctorData stores.
     */
    public List<DiseaseListBean> getDiseaseList() {
        return diseaseList;
    }

    /**
     * Keeps the given reference as is, so later changes by the caller show up here; null is
     * accepted.
     */
    public void setDiseaseList(List<DiseaseListBean> diseaseList) {
        this.diseaseList = diseaseList;
    }

    /**
     * One disease entry of the profile. saveDoctorData keeps only its name, in list order, and
     * does not store the id.
     */
    public static class DiseaseListBean {

        private int id;
        /**
         * May be null; saveDoctorData adds it to the saved name list as it is.
         */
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
