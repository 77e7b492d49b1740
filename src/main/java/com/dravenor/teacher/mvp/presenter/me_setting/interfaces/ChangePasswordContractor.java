/*
 * Defines the password-change contract: the model turns a URL into an observable string result,
 * the view receives that string, and the presenter, bound to both through BasePresenter, declares
 * the request method.
 */
package com.dravenor.teacher.mvp.presenter.me_setting.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;

import io.reactivex.Observable;

public interface ChangePasswordContractor {
    interface Model extends BaseModel {
        Observable<String> changePasswordLogic(String url);
    }

    interface View extends BaseView {
        void getChangePassword(String model);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void requestChangePassword(String url);
    }

}
