/*
 * Retrofit service that POSTs the caller's string as the form field info to Api.EXAM_TiMU_LIST and
 * parses the reply into BaseRespone holding a list of ExamTiMuListBean, delivered as an RxJava
 * Observable.
 */
package com.dravenor.teacher.api.exam_marking;

import com.dravenor.teacher.api.Api;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamTiMuListBean;
import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExamTiMuListServer {

    @POST(Api.EXAM_TiMU_LIST)
    @FormUrlEncoded
    Observable<BaseRespone<List<ExamTiMuListBean>>> examTiMuApi(@Field("info") String value);
}
