/*
 * Extends the consultation list contract with one callback carrying a money amount as a double.
 */
package com.zalrotra.merit.view;

/*咨询列表界面*/
public interface MessageBeforeView extends MessageListView {
    void setDoctorMoney(double money);
}
