/*
 * Carries one patient's details for a consultation as a plain holder with a getter and setter per
 * field. The details are identity and image, illness description and history, chat type and id,
 * remaining count and duration, visit type, countdown flag, fee scale and an image list. Nothing
 * is checked or transformed: patientImgUrl comes back exactly as stored, without the backslash
 * removal that MessageListBean applies.
 */
package com.zalrotra.merit.model;

import java.util.List;

public class PatientInfoBean {

    private int patientAccountId;
    private String patientName;
    private String patientImgUrl;
    private String illnessDesc;
    private String diseaseHistory;
    private int chatType;
    private int consultChatId;
    private int residueDegree;
    private int residueDuration;
    private String visitType;
    private int isStartCountdown;
    /**
     * A double with no range check; this class applies it to no fee.
     */
    private double feeScale;
    /**
     * Spelled isCousult, and its accessors follow that spelling, so any code that refers to it by
     * name must use it too.
     */
    private int isCousult;
    /**
     * A wildcard list, so elements come out as Object and the reader must cast them. The getter
     * returns the stored list itself, which is null until set.
     */
    private List<?> imgList;

    public int getPatientAccountId() {
        return patientAccountId;
    }

    public void setPatientAccountId(int patientAccountId) {
        this.patientAccountId = patientAccountId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientImgUrl() {
        return patientImgUrl;
    }

    public void setPatientImgUrl(String patientImgUrl) {
        this.patientImgUrl = patientImgUrl;
    }

    public String getIllnessDesc() {
        return illnessDesc;
    }

    public void setIllnessDesc(String illnessDesc) {
        this.illnessDesc = illnessDesc;
    }

    public String getDiseaseHistory() {
        return diseaseHistory;
    }

    public void setDiseaseHistory(String diseaseHistory) {
        this.diseaseHistory = diseaseHistory;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getConsultChatId() {
        return consultChatId;
    }

    public void setConsultChatId(int consultChatId) {
        this.consultChatId = consultChatId;
    }

    public int getResidueDegree() {
        return residueDegree;
    }

    public void setResidueDegree(int residueDegree) {
        this.residueDegree = residueDegree;
    }

    public int getResidueDuration() {
        return residueDuration;
    }

    public void setResidueDuration(int residueDuration) {
        this.residueDuration = residueDuration;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public int getIsStartCountdown() {
        return isStartCountdown;
    }

    public void setIsStartCountdown(int isStartCountdown) {
        this.isStartCountdown = isStartCountdown;
    }

    public double getFeeScale() {
        return feeScale;
    }

    public void setFeeScale(double feeScale) {
        this.feeScale = feeScale;
    }

    public int getIsCousult() {
        return isCousult;
    }

    public void setIsCousult(int isCousult) {
        this.isCousult = isCousult;
    }

    public List<?> getImgList() {
        return imgList;
    }

    public void setImgList(List<?> imgList) {
        this.imgList = imgList;
    }
}
