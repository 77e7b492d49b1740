/*
 * Retrofit service grouping four marking calls, each sending the caller's prepared string as the
 * form-encoded field info. Each returns an RxJava Observable, so no request is made until it is
 * subscribed. The icon call parses a list of ExamIconBean, while the score upload,
 * incomplete-paper and arbitration calls expect a String inside BaseRespone.
 */
package com.dravenor.teacher.api.exam_marking;

import com.dravenor.teacher.api.Api;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExamMarkingServer {

    @POST(Api.EXAM_MARKING_ICON)
      @FormUrlEncoded
      Observable<BaseRespone<List<ExamIconBean>>> examMarkingApi(@Field("info") String data);

    @POST(Api.EXAM_MARKING_SCORE_UPLOAD)
    @FormUrlEncoded
    Observable<BaseRespone<String>> scoreUploadApi(@Field("info") String data);

    @POST(Api.ERRORPAGER)
    @FormUrlEncoded
    Observable<BaseRespone<String>> examErrorPagerApi(@Field("info") String data);

    @POST(Api.EXAM_ADD_ARBITRATION)
    @FormUrlEncoded
    Observable<BaseRespone<String>> addArbitrationApi(@Field("info") String data);
}
