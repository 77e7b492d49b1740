/*
 * Model side of the password change: it gets the ChangePasswordServer service from the shared
 * HttpUtils client and returns an Observable that the presenter subscribes to.
 */
package com.dravenor.teacher.mvp.model.me_setting.logic;

import com.dravenor.teacher.api.me_setting.ChangePasswordServer;
import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.ChangePasswordContractor;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;

import io.reactivex.Observable;

/**
 * Sends the password change to ChangePasswordApi; the reply's String payload comes out of
 * DefaultTransformer.
 */
public class ChangePasswordLogic implements ChangePasswordContractor.Model {
    @Override
    public Observable<String> changePasswordLogic(String params) {
        // The params string is passed on untouched, and the client comes from the HttpUtils
        // singleton, so this class keeps no state of its own.
        return HttpUtils.getInstance().getRetrofitClient().service(ChangePasswordServer.class)
                .ChangePasswordApi(params)
                .compose(new DefaultTransformer<String>());
    }
}
