/*
 * Contract for the BackSetScoreBean list: the Model supplies the list as an Observable, the View
 * shows it, and the Presenter, typed on both through BasePresenter, connects them.
 */
package com.dravenor.teacher.mvp.presenter.BackSetScore.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.BackSetScoreModel.bean.BackSetScoreBean;

import io.reactivex.Observable;

import java.util.List;

public interface BackSetScoreContractor {
    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Implemented by BackSetScoreImpl, which subscribes to GetReturnData and passes the result
         * to ShowReturnsData.
         */
        public abstract void requstReturnsData(String params);
    }

    interface View extends BaseView {
        void ShowReturnsData(List<BackSetScoreBean> list);
    }

    interface Model extends BaseModel {

        Observable<List<BackSetScoreBean>> GetReturnData(String params);
    }
}
