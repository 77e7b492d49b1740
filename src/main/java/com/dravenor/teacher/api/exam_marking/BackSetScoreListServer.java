/*
 * Retrofit service that POSTs one form field named info to Api.RETURNS and emits the reply as an
 * RxJava Observable of BaseRespone wrapping a list of BackSetScoreBean.
 */
package com.dravenor.teacher.api.exam_marking;

import com.dravenor.teacher.api.Api;
import com.dravenor.teacher.mvp.model.BackSetScoreModel.bean.BackSetScoreBean;
import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BackSetScoreListServer {

    @POST(Api.RETURNS)
    @FormUrlEncoded
    Observable<BaseRespone<List<BackSetScoreBean>>> BackSetScoreApi(@Field("info") String value);
}
