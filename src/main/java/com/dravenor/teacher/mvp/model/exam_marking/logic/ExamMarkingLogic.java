/*
 * Model for the marking screen with four requests sharing one pattern: get the ExamMarkingServer
 * service from HttpUtils.getInstance()'s client, call one endpoint with the caller's parameter
 * string, and apply DefaultTransformer for the expected result type. The class holds no state and
 * fetches the service anew on each call, so the methods can be called in any order; none of them
 * subscribes.
 */
package com.dravenor.teacher.mvp.model.exam_marking.logic;

import com.dravenor.teacher.api.exam_marking.ExamMarkingServer;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingContractor;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;

import io.reactivex.Observable;

import java.util.List;

public class ExamMarkingLogic implements ExamMarkingContractor.Model {

    @Override
    public Observable<List<ExamIconBean>> examIconLogic(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(ExamMarkingServer.class)
                .examMarkingApi(params).compose(new DefaultTransformer<List<ExamIconBean>>());
    }

    /**
     * The upload, arbitration and error-paper calls all expect a String result; only examIconLogic
     * returns parsed beans.
     */
    @Override
    public Observable<String> uploadScore(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(ExamMarkingServer.class)
                .scoreUploadApi(params).compose(new DefaultTransformer<String>());
    }

    @Override
    public Observable<String> addArbitration(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(ExamMarkingServer.class)
                .addArbitrationApi(params).compose(new DefaultTransformer<String>());
    }

    @Override
    public Observable<String> examErrorPagerApi(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(ExamMarkingServer.class)
                .examErrorPagerApi(params).compose(new DefaultTransformer<String>());
    }
}
