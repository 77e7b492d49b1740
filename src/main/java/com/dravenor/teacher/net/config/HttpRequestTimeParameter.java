/*
 * Connect, read and write timeouts are all 10, read as seconds through TIME_UNIT when the HTTP
 * client is built.
 */
package com.dravenor.teacher.net.config;

import java.util.concurrent.TimeUnit;

/**
 * Description:网络请求超时时间设置
 *
 */
public class HttpRequestTimeParameter {

    public static int CONNECT_TIMEOUT = 10;
    public static int READ_TIMEOUT = 10;
    public static int WRITE_TIMEOUT = 10;

    //设置超时时间单位为秒(SECONDS)
    public static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
}
