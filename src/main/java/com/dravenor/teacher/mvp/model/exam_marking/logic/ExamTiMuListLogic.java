/*
 * Fetches the question list for marking: the caller's parameter string goes to
 * ExamTiMuListServer.examTiMuApi, and the response, composed with DefaultTransformer into a List
 * of ExamTiMuListBean, is returned as an unsubscribed Observable for the caller to run.
 */
package com.dravenor.teacher.mvp.model.exam_marking.logic;

import com.dravenor.teacher.api.exam_marking.ExamTiMuListServer;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamTiMuListBean;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamTiMuListContractor;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;

import io.reactivex.Observable;

import java.util.List;

public class ExamTiMuListLogic implements ExamTiMuListContractor.Model {
    @Override
    public Observable<List<ExamTiMuListBean>> examTiMuListLogic(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(ExamTiMuListServer.class)
                .examTiMuApi(params).compose(new DefaultTransformer<List<ExamTiMuListBean>>());
    }
}
