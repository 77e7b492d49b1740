/*
 * Retrofit service that fetches the agreement from Api.AGREEMENT by posting the form field info
 * and reads the payload as a plain String inside BaseRespone.
 */
package com.dravenor.teacher.api.login;

import com.dravenor.teacher.api.Api;
import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AgreementServer {

    @POST(Api.AGREEMENT)
   @FormUrlEncoded
    Observable<BaseRespone<String>> agreementApi(@Field("info") String data);
}
