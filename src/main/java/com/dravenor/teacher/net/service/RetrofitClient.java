/*
 * Creates Retrofit service implementations for a given base URL and OkHttpClient, using the
 * RxJava2 call adapter and the CSGson converter.
 */
package com.dravenor.teacher.net.service;

import android.text.TextUtils;

import com.dravenor.teacher.net.factory.CSGsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description:网络请求建造者，并创建service
 *
 */
public class RetrofitClient {

    private String baseUrl;

    private OkHttpClient httpClient;

    public RetrofitClient(String baseUrl, OkHttpClient httpClient) {
        this.baseUrl = baseUrl;
        this.httpClient = httpClient;
    }

    public RetrofitClient setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public <T> T service(Class<T> service) {


        // An empty URL, such as the one BaseUrlConfig sets for server type 2, fails here before
        // Retrofit is built.
        if (baseUrl == null || TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("URL is null");
        }

        if (service == null) {
            throw new RuntimeException("api Service is null");
        }
        // A new Retrofit is built on each call, so calling setBaseUrl between calls changes only
        // the services created afterwards.
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(CSGsonConverterFactory.create());

        return retrofit.build().create(service);
    }

}
