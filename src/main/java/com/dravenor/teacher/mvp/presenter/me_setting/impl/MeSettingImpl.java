/*
 * Checks for an app version update from the settings screen: requestVersionUpdate subscribes to
 * the model's versionUpdateLogic observable and hands the UpdateResponse to the view, or forwards
 * the failure's message and error code to showErrorInfo with type 1, the same flow as the login
 * presenter's update check.
 */
package com.dravenor.teacher.mvp.presenter.me_setting.impl;

import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.MeSettingContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;

public class MeSettingImpl extends MeSettingContractor.Presenter {


    @Override
    public void requestVersionUpdate(String parma) {
        model.versionUpdateLogic(parma).subscribe(new RxSubscriber<UpdateResponse>() {
            @Override
            protected void onSuccess(UpdateResponse model) {
                view.getVersionUpdate(model);
            }

            @Override
            protected void onFailed(ResponeThrowable responeThrowable) {
                view.showErrorInfo(responeThrowable.msg, responeThrowable.errorCode, 1);
            }
        });
    }

}
