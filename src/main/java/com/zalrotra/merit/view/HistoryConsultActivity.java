/*
 * Screen class implementing MessageBeforeView in which every callback has an empty body and
 * getPageName returns null, so none of the data passed to it is used.
 */
package com.zalrotra.merit.view;

import com.zalrotra.merit.model.MessageListBean;

import java.util.ArrayList;

/**
 * 历史咨询页面
 */
public class HistoryConsultActivity extends BaseStatisticsActivity implements MessageBeforeView {

    @Override
    public void setDoctorMoney(double doctorMoney) {

    }

    @Override
    public void getDataSuccess(ArrayList<MessageListBean> list) {

    }

    @Override
    public void getDataFail(ArrayList<MessageListBean> list) {

    }

    @Override
    public void getUnreadChatEvent() {

    }

    @Override
    public void notifyDataSetChanged(int position) {

    }

    @Override
    public Object getPageName() {
        return null;
    }
}
