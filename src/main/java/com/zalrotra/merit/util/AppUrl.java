package com.zalrotra.merit.util;

import com.zalrotra.merit.application.Application;

public class AppUrl {
    /**
     * Ends with a slash, so relative paths are appended directly.
     */
    public static final String BASE_HTTP_URL = "http://203.0.113.10:80/pldc/123/";

    //图片上传接口
    public static final String PUSH_IMAGE = "https://service.example:9443/pldc/uploadImg";

    //获取图片代号
    public static final String PUSH_IMAGE_LIST = "https://service.example:9443/pldc/uploadImgGetName";

    //及时通讯地址
    public static final String WEBSOCKET_URL = "https://service.example/websocket/%s";

    //统计接口地址
    public static final String STATISTICS_URL = "https://service.example/pldc/statistics";

    /**
     * Evaluated once when the class loads, so Application.mContext must already be set before
     * AppUrl is first touched.
     */
    public static final String localVersion = PackageUtil.getVersionName(Application.mContext,Application.mContext.getPackageName());
}
