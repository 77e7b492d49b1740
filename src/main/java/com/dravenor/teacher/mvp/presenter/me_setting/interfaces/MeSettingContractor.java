/*
 * Defines the settings-screen contract for version updates: the model returns an observable
 * UpdateResponse for a parameter string, the view receives it, and the presenter, typed over both
 * through BasePresenter, declares the single request method.
 */
package com.dravenor.teacher.mvp.presenter.me_setting.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;

import io.reactivex.Observable;

public interface MeSettingContractor {

    interface Model extends BaseModel {
        Observable<UpdateResponse> versionUpdateLogic(String parma);
    }

    interface View extends BaseView {
        void getVersionUpdate(UpdateResponse model);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void requestVersionUpdate(String parma);

    }
}
