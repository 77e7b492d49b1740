/*
 * Presenter for the BackSetScoreBean list: it asks the model's GetReturnData and forwards the
 * subscriber's outcome to the view, either the list on success or the error through showErrorInfo.
 */
package com.dravenor.teacher.mvp.presenter.BackSetScore.impl;

import com.dravenor.teacher.mvp.model.BackSetScoreModel.bean.BackSetScoreBean;
import com.dravenor.teacher.mvp.presenter.BackSetScore.interfaces.BackSetScoreContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;

import java.util.List;

public class BackSetScoreImpl extends BackSetScoreContractor.Presenter {

    /**
     * Nothing is returned, so the result reaches the screen only through the view callbacks; the
     * method uses the inherited model and view, so both must be set before it is called.
     */
    @Override
    public void requstReturnsData(String params) {
        // The request parameters go to the model unchanged.
        model.GetReturnData(params)
                .subscribe(new RxSubscriber<List<BackSetScoreBean>>() {
                    @Override
                    protected void onSuccess(List<BackSetScoreBean> list) {
                        view.ShowReturnsData(list);
                    }

                    @Override
                    protected void onFailed(ResponeThrowable throwable) {
                        // This presenter makes only one request, so 1 is the only code it sends.
                        view.showErrorInfo(throwable.msg, throwable.errorCode, 1);
                    }
                });
    }
}
