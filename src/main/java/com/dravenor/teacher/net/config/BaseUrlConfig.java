/*
 * Holds the base URL that network clients read; configUrl replaces it by server type, and any type
 * other than 1 or 2 leaves it unchanged.
 */
package com.dravenor.teacher.net.config;

/**
 * Description:网络请求Url配置
 *
 */
public class BaseUrlConfig {

    private static String baseUrl = "http://api.example/";

    //serverType服务器类型
    public static void configUrl(int serverType) {

        switch (serverType) {
            case 1:
                baseUrl = "http://api.example/";
                break;
            case 2:
                baseUrl = "";
                break;

        }

    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
