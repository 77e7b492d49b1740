/*
 * Holds the base addresses for the test and production services and for the avatar upload
 * endpoint, as constants.
 */
package com.dravenor.teacher.base.base_api;

public class NetworkBaseUrl {
    //测试域名
    public static final String TEST_URL = "";
    //正式域名
    public static final String OFFICIAL_URL = "http://app.service-one.example/";
    //用户头像上传图片转网络图片的接口地址
    public static final String USER_ICON_UPLOAD_BASE_URL = "http://upload.service-one.example/";
}
