/*
 * Login model with two independent requests, each building its service through HttpUtils and
 * composing DefaultTransformer: logicLogin maps the parameter string to a LoginBean via
 * LoginServer, and versionUpdateLogic asks for an UpdateResponse. Neither call depends on the
 * other, and the class keeps no state.
 */
package com.dravenor.teacher.mvp.model.login.logic;

import com.dravenor.teacher.api.login.LoginServer;
import com.dravenor.teacher.api.me_setting.MeSettingServer;
import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.mvp.presenter.login.interfaces.LoginContractor;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;

import io.reactivex.Observable;

public class LoginLogic implements LoginContractor.Model {
    @Override
    public Observable<LoginBean> logicLogin(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(LoginServer.class)
                .loginApi(params).compose(new DefaultTransformer<LoginBean>());
    }

    /**
     * Uses MeSettingServer rather than LoginServer, so changes to that settings interface also
     * affect this login model.
     */
    @Override
    public Observable<UpdateResponse> versionUpdateLogic(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(MeSettingServer.class)
                .versionUpdateApi(params).compose(new DefaultTransformer<UpdateResponse>());
    }
}
