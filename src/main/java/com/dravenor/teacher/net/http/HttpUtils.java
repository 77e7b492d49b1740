/*
 * Builds one shared OkHttpClient with body logging, an Authorization header read through SPUtils,
 * and the timeouts from HttpRequestTimeParameter. Each getRetrofitClient call pairs that client
 * with the current base URL in a new RetrofitClient. The Instance holder class creates the single
 * HttpUtils on the first getInstance call.
 */
package com.dravenor.teacher.net.http;

import com.dravenor.teacher.net.config.BaseUrlConfig;
import com.dravenor.teacher.net.config.HttpRequestTimeParameter;
import com.dravenor.teacher.net.service.RetrofitClient;
import com.dravenor.teacher.utils.LogUtils;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.UiUtils;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Description:
 * 网络请求工具类
 *
 */
public class HttpUtils {

    private final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            LogUtils.e("", "网络请求信息 :  " + message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    private final Interceptor mTokenInterceptor =new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // The token is read on every request, so a value saved after login applies to later
            // calls without rebuilding the client; with nothing stored, the header is sent as an
            // empty string.
            String token = SPUtils.getString(UiUtils.getContext(), "Authorization","");
            Request authorised = originalRequest.newBuilder()
                    .header("Authorization", token)
                    .build();
            return chain.proceed(authorised);
        }

    };

    /**
     * Interceptors run in the order they are added, so the logger sees each request before the
     * Authorization header is set.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(mTokenInterceptor)
            .readTimeout(HttpRequestTimeParameter.READ_TIMEOUT, HttpRequestTimeParameter.TIME_UNIT)
            .writeTimeout(HttpRequestTimeParameter.WRITE_TIMEOUT, HttpRequestTimeParameter.TIME_UNIT)
            .connectTimeout(HttpRequestTimeParameter.CONNECT_TIMEOUT, HttpRequestTimeParameter.TIME_UNIT)
            .proxy(Proxy.NO_PROXY)
            .build();

    /**
     * 单例模式
     */
    public static HttpUtils getInstance() {
        return HttpUtils.Instance.httpUtils;
    }

    private HttpUtils() {

    }

    /**
     * 请求数据的组织
     */
    public RetrofitClient getRetrofitClient() {
        // The base URL is read on each call, so a change made through BaseUrlConfig.configUrl
        // affects clients created afterwards but not ones already built.
        return new RetrofitClient(BaseUrlConfig.getBaseUrl(), client);
    }

    static class Instance {
        private final static HttpUtils httpUtils = new HttpUtils();
    }
}
