/*
 * Retrofit service that posts the caller's string as the form field info to Api.LOGIN and parses
 * the reply into BaseRespone holding a LoginBean, emitted through an RxJava Observable.
 */
package com.dravenor.teacher.api.login;

import com.dravenor.teacher.api.Api;
import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginServer {

    @POST(Api.LOGIN)
    @FormUrlEncoded
    Observable<BaseRespone<LoginBean>> loginApi(@Field("info") String data);
}
