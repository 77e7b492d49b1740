/*
 * Fetches agreement text for the view: requestAgreementData subscribes to the model's
 * logicAgreement observable and forwards the resulting string to the view's getAgreementData, or
 * passes the failure's message and error code to showErrorInfo with type 1.
 */
package com.dravenor.teacher.mvp.presenter.login.impl;

import com.dravenor.teacher.mvp.presenter.login.interfaces.AgreementContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;

public class AgreementImpl extends AgreementContractor.Presenter {

    @Override
    public void requestAgreementData(String url) {
        model.logicAgreement(url).subscribe(new RxSubscriber<String>() {
            @Override
            protected void onSuccess(String data) {
                view.getAgreementData(data);
            }
            @Override
            protected void onFailed(ResponeThrowable responeThrowable) {
                view.showErrorInfo(responeThrowable.msg, responeThrowable.errorCode, 1);
            }
        });

    }
}
