/*
 * Shows the terms-and-policy screen, whose text holds two tappable links, and then either records
 * the user's consent and opens LoginActivity or finishes every activity in ViewStatus.list.
 * onInitView adds this activity to that shared list and sets up the linked text. onEvent wires the
 * two buttons, and onKeyDown adds an exit on two back presses.
 */
package com.dravenor.teacher.mvp.view.policyagreement;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.policyagreement.PolicyAgreementLogic;
import com.dravenor.teacher.mvp.model.policyagreement.PolicyAgreementLogicImpl;
import com.dravenor.teacher.mvp.presenter.policyagreement.interfaces.PolicyAgreementConstractor;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.utils.CustomUrlSpan;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.ViewStatus;

import java.util.concurrent.TimeUnit;

/**
 * Description:权利声明界面
 */
public class PolicyAgreementActivity extends BaseActivity<PolicyAgreementLogicImpl, PolicyAgreementLogic> implements PolicyAgreementConstractor.View {

    /**
     * 相关条款
     */
    @BindView(R.id.useragreement)
    TextView useragreement;
    /**
     * 退出app
     */
    @BindView(R.id.exitapp_tv)
    TextView exitapptv;
    /**
     * 同意
     */
    @BindView(R.id.agreetv)
    TextView agreetv;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always takes the toast branch.
     */
    private long mExitTime;


    @Override
    public int getLayoutId() {
        return R.layout.activity_policyagreement_layout;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void showErrorInfo(String msg, int code, int type) {

    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        ViewStatus.addActivity(this);
        useragreement.setText(createLink(getResources().getString(R.string.policyagreementText)));
        // Without this movement method the spans from createLink still draw, but taps on them do
        // nothing.
        useragreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private SpannableString createLink(String text) {
        SpannableString linkStr = new SpannableString(text);
        // Offsets are character indices into the string resource, with the end excluded, so each
        // span covers five characters (49 to 53, then 56 to 60); editing or translating the text
        // means moving these numbers.
        linkStr.setSpan(new CustomUrlSpan(this, "xieyi"), 49, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkStr.setSpan(new CustomUrlSpan(this, "zhengce"), 56, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return linkStr;
    }

    @Override
    public void onEvent() {
        onClick();
    }


    private void onClick() {
        //退出app
        RxView.clicks(exitapptv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // throttleFirst drops further taps for one second after the first, so a double tap
            // runs this loop once; it finishes every activity registered in the shared list,
            // including this one.
            for (Activity activity : ViewStatus.list) {
                activity.finish();
            }
        });

        //同意
        RxView.clicks(agreetv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // The consent flag is saved before leaving, so it is kept even though this activity
            // finishes itself right after starting LoginActivity.
            SPUtils.saveString(this, "isPowerLicence", "yes");
            IntentUtil.startActivity(PolicyAgreementActivity.this, LoginActivity.class);
            IntentUtil.finish(this);
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t shows the toast; a second press at t+1500 is within 2000 ms
            // and exits, while one at t+2500 shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {

                ToastUtils.showToast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();

            } else {

                for (Activity activity : ViewStatus.list) {
                    activity.finish();
                }

            }
            // Returning true consumes the back key, so a single press never closes this screen
            // through the default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
