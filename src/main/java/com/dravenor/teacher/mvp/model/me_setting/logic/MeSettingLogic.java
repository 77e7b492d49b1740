/*
 * Model for the version update request: it calls MeSettingServer's versionUpdateApi with the given
 * params and returns an Observable of UpdateResponse for the presenter to subscribe to.
 */
package com.dravenor.teacher.mvp.model.me_setting.logic;

import com.dravenor.teacher.api.me_setting.MeSettingServer;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.MeSettingContractor;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;

import io.reactivex.Observable;

public class MeSettingLogic implements MeSettingContractor.Model {
    @Override
    public Observable<UpdateResponse> versionUpdateLogic(String params) {
        // This is the same chain as ChangePasswordLogic: the shared HttpUtils client, params
        // passed unchanged, and the reply unwrapped by DefaultTransformer, here into an
        // UpdateResponse.
        return HttpUtils.getInstance().getRetrofitClient().service(MeSettingServer.class)
                .versionUpdateApi(params)
                .compose(new DefaultTransformer<UpdateResponse>());
    }
}
