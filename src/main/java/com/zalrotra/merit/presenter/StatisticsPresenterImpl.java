/*
 * Contract for the page-visit statistics presenter and for cancelling its requests.
 */
package com.zalrotra.merit.presenter;

public interface StatisticsPresenterImpl {
    void onDestory();//取消网络请求
    void statisticsDoctor(String pageName);//页面上传
}
