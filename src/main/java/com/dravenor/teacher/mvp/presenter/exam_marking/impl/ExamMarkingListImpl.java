/*
 * Presenter for the marking list: it passes params to examMarkingListLogic and sends the single
 * YJBean the model yields to getExamMarkingList, or the error to showErrorInfo.
 */
package com.dravenor.teacher.mvp.presenter.exam_marking.impl;

import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingListContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;

public class ExamMarkingListImpl extends ExamMarkingListContractor.Presenter {

    @Override
    public void requestExamMarkingList(String params) {
        model.examMarkingListLogic(params).subscribe(new RxSubscriber<YJBean>() {
            @Override
            protected void onSuccess(YJBean list) {
                view.getExamMarkingList(list);
            }

            @Override
            protected void onFailed(ResponeThrowable throwable) {
                // This presenter makes only one request, so 1 is the only error code it sends.
                view.showErrorInfo(throwable.msg, throwable.errorCode, 1);
            }
        });
    }
}
