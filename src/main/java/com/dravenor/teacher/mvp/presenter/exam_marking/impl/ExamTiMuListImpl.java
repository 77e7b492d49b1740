/*
 * Presenter for the ExamTiMuListBean list: params go to examTiMuListLogic, and the resulting list
 * goes to getExamTiMuList, or the failure goes to showErrorInfo with code 1.
 */
package com.dravenor.teacher.mvp.presenter.exam_marking.impl;

import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamTiMuListBean;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamTiMuListContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;

import java.util.List;

public class ExamTiMuListImpl extends ExamTiMuListContractor.Presenter {
    /**
     * The method name is spelled Timu, while the model and view methods use TiMu, and callers must
     * match this spelling exactly.
     */
    @Override
    public void requestExamTimuList(String params) {
        model.examTiMuListLogic(params).subscribe(new RxSubscriber<List<ExamTiMuListBean>>() {
            @Override
            protected void onSuccess(List<ExamTiMuListBean> list) {
                view.getExamTiMuList(list);
            }

            @Override
            protected void onFailed(ResponeThrowable throwable) {
                view.showErrorInfo(throwable.msg, throwable.errorCode, 1);
            }
        });
    }
}
