/*
 * Defines the contract for loading agreement content: the model returns an observable string for a
 * URL, the view receives that string, and the presenter, bound to both through BasePresenter,
 * starts the request.
 */
package com.dravenor.teacher.mvp.presenter.login.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;

import io.reactivex.Observable;

public interface AgreementContractor {

    interface Model extends BaseModel {
        Observable<String> logicAgreement(String url);
    }

    interface View extends BaseView {
        void getAgreementData(String type);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void requestAgreementData(String url);

    }
}
