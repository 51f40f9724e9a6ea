package com.zalrotra.merit.user.presenter;

public interface UserPresenterImpl {


    /**
     * 疾病
     *
     * @param token
     * @param diseases //疾病list<id>
     */
    void updateDoctorDiseases(String token, String diseases);

    /**
     * 修改密码
     *
     * @param toke
     * @param pwd    新密码
     * @param oldPwd 旧密码
     */
    void updateDoctorPassword(String toke, String pwd, String oldPwd);

    /**
     * 修改简介
     *
     * @param token
     * @param info
     */
    void updateDoctorInfo(String token, String info);


    /**
     * 修改擅长
     *
     * @param token
     * @param mSkilled
     */
    void updateDoctorSkill(String token, String mSkilled);


    /**
     * 执业资质
     *
     * @param token
     * @param idCardImgUrl
     * @param practiceImgUrl
     * @param qualificationImgUrl
     * @param mStandardDutyType        id
     */
    void updateDoctorCert(String token, String idCardImgUrl, String practiceImgUrl, String qualificationImgUrl, String mStandardDutyType);


    void updateDoctorData(String token, int gender, int standardHospitalId, String department, int dutyTitle, String year, String hospitalName,boolean other);

    void onDestroy();
}
