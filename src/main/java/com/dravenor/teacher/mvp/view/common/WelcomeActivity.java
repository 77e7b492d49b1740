/*
 * Splash screen that waits two seconds and then routes the user. If the agreement flag
 * isPowerLicence is yes and saved login info plus a stored account or password exist, it logs in
 * again through the LoginImpl presenter; otherwise it opens the login screen, or the policy
 * agreement screen when the flag is not yes. A successful login saves the returned header under
 * Authorization and opens MainActivity, while any login error opens the login screen.
 */
package com.dravenor.teacher.mvp.view.common;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.mvp.model.login.logic.LoginLogic;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.mvp.presenter.login.impl.LoginImpl;
import com.dravenor.teacher.mvp.presenter.login.interfaces.LoginContractor;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.mvp.view.policyagreement.PolicyAgreementActivity;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.SpSetting;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.UiUtils;
import com.dravenor.teacher.utils.ViewStatus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */

public class WelcomeActivity extends BaseActivity<LoginImpl,LoginLogic> implements BaseView,LoginContractor.View {

    @BindView(R.id.activity_welcome)
    RelativeLayout activity_welcome;

    @Override
    public void onInitView(Bundle savedInstanceState) {
        //沉浸式状态栏
        StatusBarUtil.setTranslucent(this);
        // The task runs once after 2000 ms on the Timer's own background thread, not the UI
        // thread.
        new Timer().schedule(new StartTask(), 2000);
    }

    @Override
    public void onEvent() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void showErrorInfo(String msg, int code, int type) {
        ToastUtils.showToast(this, msg);
        // Unlike MainActivity, every error code here leads to the login screen; 1002 only adds a
        // second toast.
        if (code == 1002) {

            ToastUtils.showToast(this, "账户在其他地点登陆请重新登陆");
        }
        IntentUtil.startActivity(this, LoginActivity.class);
        finish();
    }

    @Override
    public void getLoginData(LoginBean lb, String header) {

        // Saves the header built by LoginImpl under the Authorization key before moving to the
        // main screen.
        SPUtils.saveString(UiUtils.getContext(),"Authorization",header);

        IntentUtil.startActivity(this, MainActivity.class);
        finish();

    }

    @Override
    public void getVersionUpdate(UpdateResponse model) {

    }

    class StartTask extends TimerTask {
        @Override
        public void run() {
            if (SPUtils.getString(WelcomeActivity.this, "isPowerLicence", "").equals("yes")) {

                // Re-login needs saved login info and at least one non-empty stored account or
                // password; if both are empty it falls back to the login screen.
                if (SpSetting.loadLoginInfo()!=null &&( !SPUtils.getString(UiUtils.getContext(),"userAccount_teacther","").equals("")|| !SPUtils.getString(UiUtils.getContext(),"userPasword_teacther","").equals(""))){
                    doMain();
                }else {
                    IntentUtil.startActivity(WelcomeActivity.this, LoginActivity.class);
                    IntentUtil.finish(WelcomeActivity.this);
                }

            } else {
                // This branch registers the activity with ViewStatus and does not finish it.
                ViewStatus.addActivity(WelcomeActivity.this);
                IntentUtil.startActivity(WelcomeActivity.this, PolicyAgreementActivity.class);

            }

        }
    }

    private void doMain() {

        String userAccount = SPUtils.getString(UiUtils.getContext(),"userAccount_teacther","");
        String userPasword = SPUtils.getString(UiUtils.getContext(),"userPasword_teacther","");
        // Reuses the stored credentials; the result arrives in getLoginData or showErrorInfo.
        String params = RequestParameter.LoginParams(userAccount,userPasword);
        mPresenter.requestLoginData(params);
    }
}
