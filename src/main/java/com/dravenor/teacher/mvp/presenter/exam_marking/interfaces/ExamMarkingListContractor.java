/*
 * Contract for the marking list: one request in the Presenter, one Model source that emits a
 * YJBean, and one View callback that receives it.
 */
package com.dravenor.teacher.mvp.presenter.exam_marking.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;

import io.reactivex.Observable;

public interface ExamMarkingListContractor {
    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void requestExamMarkingList(String params);
    }

    interface View extends BaseView {
        void getExamMarkingList(YJBean bean);
    }

    interface Model extends BaseModel {
        /**
         * The source emits a single YJBean rather than a list, so the view receives the whole
         * reply object.
         */
        Observable<YJBean> examMarkingListLogic(String params);
    }
}
