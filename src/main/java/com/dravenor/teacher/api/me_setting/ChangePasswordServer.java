/*
 * Retrofit service that posts the form field info to Api.CHANGE_PASSWORD and returns the reply as
 * BaseRespone with a String payload, emitted through an RxJava Observable.
 */
package com.dravenor.teacher.api.me_setting;

import com.dravenor.teacher.api.Api;
import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChangePasswordServer {

    @POST(Api.CHANGE_PASSWORD)
    @FormUrlEncoded
    Observable<BaseRespone<String>> ChangePasswordApi(@Field("info") String data);
}
