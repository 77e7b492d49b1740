/*
 * Contract for the marking screen: the Presenter declares four requests, and the Model has one
 * Observable source and the View one result callback for each, so each request is paired with a
 * source and a callback.
 */
package com.dravenor.teacher.mvp.presenter.exam_marking.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;

import io.reactivex.Observable;

import java.util.List;

public interface ExamMarkingContractor {
    abstract  class Presenter extends BasePresenter<View, Model> {
        public abstract void requestExamIcon(String params);
        public abstract void requestUploadScore(String postBody);
        public abstract void requestAddArbitration(String postBody);
        public abstract void requestExamErrorPager(String postBody);
    }

    interface View extends BaseView {
        void getExamIcon(List<ExamIconBean> list);
        void getScoreUpLoadResule(String s);
        void getAddArbitration(String s);
        void getexamErrorPagerResule(String s);
    }

    /**
     * Only the icon source emits typed beans; the other three emit the raw reply string, which the
     * presenter passes on unchanged.
     */
    interface Model extends BaseModel {
       Observable<List<ExamIconBean>> examIconLogic(String params);
        Observable<String> uploadScore(String params);
        Observable<String> addArbitration(String params);
        Observable<String> examErrorPagerApi(String params);
    }
}
