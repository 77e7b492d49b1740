/*
 * Retrofit service that sends the caller's string as the form field info to Api.EXAM_MARKING_LIST
 * and parses the reply into BaseRespone holding a single YJBean.
 */
package com.dravenor.teacher.api.exam_marking;

import com.dravenor.teacher.api.Api;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExamMarkingListServer {

    @POST(Api.EXAM_MARKING_LIST)
    @FormUrlEncoded
    Observable<BaseRespone<YJBean>> examMarkingListApi(@Field("info") String value);
}
