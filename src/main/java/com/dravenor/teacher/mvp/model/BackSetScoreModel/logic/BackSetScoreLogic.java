/*
 * Provides the model side of the contract by sending params to a Retrofit service obtained through
 * the shared HTTP helper. The returned stream then passes through the common transformer.
 */
package com.dravenor.teacher.mvp.model.BackSetScoreModel.logic;

import com.dravenor.teacher.api.exam_marking.BackSetScoreListServer;
import com.dravenor.teacher.mvp.model.BackSetScoreModel.bean.BackSetScoreBean;
import com.dravenor.teacher.mvp.presenter.BackSetScore.interfaces.BackSetScoreContractor;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;

import io.reactivex.Observable;

import java.util.List;

public class BackSetScoreLogic implements BackSetScoreContractor.Model {
    @Override
    public Observable<List<BackSetScoreBean>> GetReturnData(String params) {
        // The stream is returned without subscribing, so the caller handles both results and
        // errors.
        return HttpUtils.getInstance()
                .getRetrofitClient()
                .service(BackSetScoreListServer.class)
                .BackSetScoreApi(params)
                .compose(new DefaultTransformer<List<BackSetScoreBean>>());
    }
}
