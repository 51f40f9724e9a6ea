/*
 * Callbacks from a patient detail presenter. Each section setter receives a show flag plus its
 * content: the type label with a colour choice, time limit, description, history, image URLs and
 * fee. The remaining methods report patient info loading, the chat start outcome and chat history.
 */
package com.zalrotra.merit.view;

import android.text.SpannableStringBuilder;

import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.PatientInfoBean;

import java.util.ArrayList;

public interface PatientDetailView {
    void setType(boolean isVisitTyp, boolean isBlue, String visitType);

    void setLimit(boolean isLimit, String time);

    void setSicknessDescribe(boolean isDescribe, SpannableStringBuilder sicknessDescribe);

    void setSicknessHistory(boolean isSicknessHistory, SpannableStringBuilder sicknessHistory);

    void setPicture(boolean isSicknessPicture, ArrayList<String> imgList);

    void setMoneyScale(int money, boolean isShow);

    void startChatSuccess(boolean nest);

    void startChatFail(String tips);

    void getChatHistory(ArrayList<ChatListBean> chatList);

    void getInfoContent(PatientInfoBean sickContent);

    void getInfoDataFail();
}
