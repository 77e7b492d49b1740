/*
 * Runs a password change: requestChangePassword subscribes to the model's changePasswordLogic
 * observable for the given URL, passes the returned string to the view's getChangePassword, and on
 * failure reports the message and error code through showErrorInfo with type 1.
 */
package com.dravenor.teacher.mvp.presenter.me_setting.impl;

import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.ChangePasswordContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;

public class ChangePasswordImpl extends ChangePasswordContractor.Presenter {
    @Override
    public void requestChangePassword(String url) {
        model.changePasswordLogic(url).subscribe(new RxSubscriber<String>() {
            @Override
            protected void onSuccess(String model) {
                view.getChangePassword(model);

            }

            @Override
            protected void onFailed(ResponeThrowable responeThrowable) {
                view.showErrorInfo(responeThrowable.msg, responeThrowable.errorCode, 1);
            }
        });
    }
}
