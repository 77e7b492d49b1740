/*
 * Defines the login contract: the model exposes observables for login and version-update requests,
 * the view receives the login bean with a header string and the update response, and the
 * presenter, typed over both through BasePresenter, declares the two request entry points.
 */
package com.dravenor.teacher.mvp.presenter.login.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;

import io.reactivex.Observable;

public interface LoginContractor {

    interface Model extends BaseModel {
        Observable<LoginBean> logicLogin(String params);
        Observable<UpdateResponse> versionUpdateLogic(String parma);
    }

    interface View extends BaseView {
        void getLoginData(LoginBean info,String header);
        void getVersionUpdate(UpdateResponse model);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void requestLoginData(String params);
        public abstract void requestVersionUpdate(String parma);

    }
}
