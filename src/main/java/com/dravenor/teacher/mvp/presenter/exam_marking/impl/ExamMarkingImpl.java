/*
 * Presenter for the marking screen with four independent requests: exam icons, score upload,
 * arbitration and the error paper. Each request calls the matching model method and subscribes
 * with an RxSubscriber. Success goes to the request's own view callback and failure goes to
 * showErrorInfo. The requests share no state beyond the inherited model and view, so they can be
 * called in any order.
 */
package com.dravenor.teacher.mvp.presenter.exam_marking.impl;

import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;

import java.util.List;

/**
 * Each request passes its own code to showErrorInfo: 1 for icons, 2 for score upload, 3 for
 * arbitration and the error paper (shown as a message), so the view can tell which call failed.
 */
public class ExamMarkingImpl extends ExamMarkingContractor.Presenter {
    @Override
    public void requestExamIcon(String params) {
        // The icons arrive typed as a List of ExamIconBean, so the view receives ready beans
        // rather than a raw reply string.
        model.examIconLogic(params).subscribe(new RxSubscriber<List<ExamIconBean>>() {
            @Override
            protected void onSuccess(List<ExamIconBean> list) {
                view.getExamIcon(list);
            }

            @Override
            protected void onFailed(ResponeThrowable throwable) {
                view.showErrorInfo(throwable.msg, throwable.errorCode, 1);
            }
        });
    }

    /**
     * The postBody is sent as it is, and on success the reply string goes to the view without
     * being parsed.
     */
    @Override
    public void requestUploadScore(String postBody) {
        model.uploadScore(postBody).subscribe(new RxSubscriber<String>() {
            @Override
            protected void onSuccess(String string) {
                view.getScoreUpLoadResule(string);
            }

            @Override
            protected void onFailed(ResponeThrowable throwable) {
                view.showErrorInfo(throwable.msg, throwable.errorCode, 2);
            }
        });
    }

    @Override
    public void requestAddArbitration(String postBody) {
        model.addArbitration(postBody).subscribe(new RxSubscriber<String>() {
            @Override
            protected void onSuccess(String o) {
                view.getAddArbitration(o);
            }

            @Override
            protected void onFailed(ResponeThrowable throwable) {
                view.showErrorInfo(throwable.msg, throwable.errorCode, 3);
            }
        });
    }

    /**
     * This request shares code 3 with requestAddArbitration, so any view logic keyed on 3 handles
     * both failures.
     */
    @Override
    public void requestExamErrorPager(String postBody) {
        model.examErrorPagerApi(postBody).subscribe(new RxSubscriber<String>() {
            @Override
            protected void onSuccess(String o) {
                view.getexamErrorPagerResule(o);
            }

            @Override
            protected void onFailed(ResponeThrowable throwable) {
                view.showErrorInfo(throwable.msg, throwable.errorCode, 3);
            }
        });
    }
}
