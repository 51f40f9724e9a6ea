/*
 * Declares the patient-detail operations: load info, start a chat, fetch new history, and
 * teardown.
 */
package com.zalrotra.merit.presenter;

public interface PatientDetailPresenterImpl {

    void getPatientInfo(int chatType, int consultChatId);

    void startChat(int chatType, int consultChatId, int receiverId,boolean isNest);

    void getChatNewHistory(int doctorId, int patientId, int chatType, int consultId);

    void onDestroy();
}
