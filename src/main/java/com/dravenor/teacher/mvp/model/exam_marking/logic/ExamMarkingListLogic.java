/*
 * Model side of the marking list: it sends a prepared parameter string to ExamMarkingListServer
 * and returns the Observable of YJBean after applying DefaultTransformer, without subscribing, so
 * when the request runs is up to the caller.
 */
package com.dravenor.teacher.mvp.model.exam_marking.logic;

import com.dravenor.teacher.api.exam_marking.ExamMarkingListServer;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingListContractor;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;

import io.reactivex.Observable;

public class ExamMarkingListLogic implements ExamMarkingListContractor.Model {
    @Override
    public Observable<YJBean> examMarkingListLogic(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(ExamMarkingListServer.class)
                .examMarkingListApi(params).compose(new DefaultTransformer<YJBean>());
    }
}
