/*
 * Contract for the ExamTiMuListBean list: the Presenter's requestExamTimuList drives the Model's
 * examTiMuListLogic, and the View receives the resulting list in getExamTiMuList.
 */
package com.dravenor.teacher.mvp.presenter.exam_marking.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamTiMuListBean;

import io.reactivex.Observable;

import java.util.List;

public interface ExamTiMuListContractor {
    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void requestExamTimuList(String params);
    }

    interface View extends BaseView {
        /**
         * The parameter is named bean but carries the full list.
         */
        void getExamTiMuList(List<ExamTiMuListBean> bean);
    }

    interface Model extends BaseModel {
        Observable<List<ExamTiMuListBean>> examTiMuListLogic(String params);
    }

}
