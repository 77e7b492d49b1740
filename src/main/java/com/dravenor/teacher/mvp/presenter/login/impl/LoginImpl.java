/*
 * Presenter for the login screen that runs login and version-update requests through the inherited
 * model and hands results to the inherited view. On a successful login it builds a header string
 * from the returned code, time, tid and token, signed with an MD5 digest over those fields plus a
 * six-character random nonce. Failures from either request go to showErrorInfo with type 1.
 */
package com.dravenor.teacher.mvp.presenter.login.impl;

import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.mvp.presenter.login.interfaces.LoginContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;
import com.dravenor.teacher.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class LoginImpl extends LoginContractor.Presenter {

    @Override
    public void requestLoginData(String params) {
        model.logicLogin(params).subscribe(new RxSubscriber<LoginBean>() {
            @Override
            protected void onSuccess(LoginBean model) {
                // The header is built from the response itself, so each login gets a fresh nonce
                // and digest, and the view receives both the bean and the header.
                view.getLoginData(model,SetupRequestHeader(model.getCode(),model.getTime(),model.getTid(),model.getToken()));
            }

            @Override
            protected void onFailed(ResponeThrowable responeThrowable) {
                view.showErrorInfo(responeThrowable.msg, responeThrowable.errorCode, 1);
            }
        });
    }
    private String SetupRequestHeader(String kzbcode, String time, String tid, String token) {


        String nonce = randomString();
        // Field names and values are joined in a fixed order with no separators, so the digest
        // depends on this exact order and spelling.
        String str = "app_type" + "android"
                + "code" + kzbcode
                + "noncestr" + nonce
                + "tid" + tid
                + "timestamp" + time
                + "token" + token
                + "kzb";
        try {
            str = MD5Utils.phpmd5(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The result has seven slash-separated parts: prefix, code, platform, timestamp, nonce,
        // tid and digest; the token appears only inside the digest.
        return "kzb-pj-v1" + "/"
                + kzbcode + "/"
                + "android" + "/"
                + time + "/"
                + nonce + "/"
                + tid + "/"
                + str;
    }

    private String randomString() {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Draws six characters uniformly from the 62 letters and digits.
        for (int i = 0; i < 6; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }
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
