/*
 * Login-side model that passes the parameter string to AgreementServer.agreementApi and returns an
 * Observable of String after DefaultTransformer, holding no state and leaving subscription to the
 * caller.
 */
package com.dravenor.teacher.mvp.model.login.logic;

import com.dravenor.teacher.api.login.AgreementServer;
import com.dravenor.teacher.mvp.presenter.login.interfaces.AgreementContractor;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;

import io.reactivex.Observable;

public class AgreementLogic implements AgreementContractor.Model {
    @Override
    public Observable<String> logicAgreement(String params) {
        return HttpUtils.getInstance().getRetrofitClient().service(AgreementServer.class)
                .agreementApi(params).compose(new DefaultTransformer<String>());
    }
}
