/*
 * Password change screen: the confirm button reads three fields, checks them locally and, if they
 * pass, builds request parameters with the saved user id and hands them to the presenter.
 * getChangePassword toasts and closes the screen. showErrorInfo toasts the message and, for code
 * 1002, also opens the login screen and finishes.
 */
package com.dravenor.teacher.mvp.view.me_setting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.me_setting.logic.ChangePasswordLogic;
import com.dravenor.teacher.mvp.presenter.me_setting.impl.ChangePasswordImpl;
import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.ChangePasswordContractor;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.SpSetting;
import com.dravenor.teacher.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

/**
 * @brief: 修改密码
 */

public class ChangePasswordActivity extends BaseActivity<ChangePasswordImpl, ChangePasswordLogic> implements ChangePasswordContractor.View {

    private TextView mBack;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button confirm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public BaseView getView() {
        // Unlike the screens without a presenter, this returns the activity itself, which
        // implements the contract view.
        return this;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_1aa97b));
        StatusBarUtil.setDarkMode(this);
        mBack = findViewById(R.id.common_back);
        oldPassword = findViewById(R.id.old_password);
        newPassword = findViewById(R.id.new_password);
        confirmPassword = findViewById(R.id.confirm_password);
        confirm = findViewById(R.id.bt_confirm);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onEvent() {
        //返回键
        RxView.clicks(mBack)
                .subscribe(o -> IntentUtil.finish(this));
        //确认修改，1秒内只响应一次
        RxView.clicks(confirm)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> changePassword());
    }

    private void changePassword() {
        // Each value is trimmed, so leading or trailing spaces are not part of the password and an
        // all-space entry counts as empty.
        String oldPwd = oldPassword.getText().toString().trim();
        String newPwd = newPassword.getText().toString().trim();
        String confirmPwd = confirmPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one toast appears; for
        // example old "a", new "" and confirm "b" shows only the new-password prompt.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showToast(this, "请输入原密码！");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showToast(this, "请输入新密码！");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showToast(this, "请再次输入新密码！");
            return;
        }
        // The comparison is exact and case-sensitive after trimming: "abc" and "abc " match, "abc"
        // and "ABC" do not.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showToast(this, "两次输入的新密码不一致！");
            return;
        }
        // The user id comes from the locally saved login data, not from any field on this screen.
        String uid = SpSetting.loadLoginInfo().getUid();
        String params = RequestParameter.changePasswordParams(uid, oldPwd, newPwd);
        mPresenter.requestChangePassword(params);
    }

    @Override
    public void getChangePassword(String model) {
        // An empty reply falls back to a fixed success text; otherwise the reply text itself is
        // shown.
        ToastUtils.showToast(this, TextUtils.isEmpty(model) ? "修改成功" : model);
        IntentUtil.finish(this);
    }

    @Override
    public void showErrorInfo(String errorMsg, int code, int type) {
        // The raw error message is shown for every failure, so code 1002 produces two toasts.
        ToastUtils.showToast(this, errorMsg);
        // 1002: 账户在其他地点登陆
        if (code == 1002) {
            ToastUtils.showToast(this, "账户在其他地点登陆请重新登陆");
            // The login screen opens and this screen finishes; other activities in the back stack
            // are not cleared here.
            IntentUtil.startActivity(this, LoginActivity.class);
            finish();
        }
    }
}
