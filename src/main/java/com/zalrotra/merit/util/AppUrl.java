/*
 * Builds the server endpoint addresses once, at class load, each through at() so that a
 * merit.server system property can move them to another origin while keeping their paths. The
 * installed version name is also read at that time.
 */
package com.zalrotra.merit.util;

import com.zalrotra.merit.application.Application;

public class AppUrl {
    public static final String BASE_HTTP_URL = at("http://203.0.113.10:80/pldc/123/");

    //图片上传接口
    public static final String PUSH_IMAGE = at("https://service.example:9443/pldc/uploadImg");

    //获取图片代号
    public static final String PUSH_IMAGE_LIST = at("https://service.example:9443/pldc/uploadImgGetName");

    //及时通讯地址
    public static final String WEBSOCKET_URL = at("https://service.example/websocket/%s");

    //统计接口地址
    public static final String STATISTICS_URL = at("https://service.example/pldc/statistics");

    /**
     * This is evaluated during class initialization, so Application.mContext must already be set
     * before any field here is first read.
     */
    public static final String localVersion = PackageUtil.getVersionName(Application.mContext,Application.mContext.getPackageName());

    /** Keeps the address's path on the origin of the system property merit.server, when set. */
    private static String at(String url) {
        String origin = System.getProperty("merit.server");
        if (origin == null || origin.isEmpty()) return url;
        // Trailing slashes on the origin are dropped, then the path is taken from the first slash
        // after the scheme's double slash, so each address given here must contain a path.
        return origin.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
