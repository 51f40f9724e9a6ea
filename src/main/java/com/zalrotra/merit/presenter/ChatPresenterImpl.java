/*
 * Operations the chat screen calls on ChatPresenter: loading history, uploading an image, calling
 * the doctor-read endpoint, and withdrawing a message by its list position.
 */
package com.zalrotra.merit.presenter;

public interface ChatPresenterImpl {
    void getChatHistory(String userLoginInfo, int doctorId, int patientId, int chatType, int receiverType, int consultChatId);
    void postImage(String path);
    void doctorReadPatient(String token, int doctorId, int patientId, int chatType, int consultChatId);
    void removeChat(String token, int chatId, int chatType, int position);
}
