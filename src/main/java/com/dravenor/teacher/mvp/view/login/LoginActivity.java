/*
 * Login screen. On start it marks the agreement and policy phrases as links, asks the presenter
 * for a version check and refills any saved account and password. A tap on login checks the inputs
 * and the agreement box, then sends the login parameters to the presenter. On success the login
 * info and Authorization header are saved and MainActivity opens. Two Back presses within two
 * seconds finish every activity in ViewStatus.list.
 */
package com.dravenor.teacher.mvp.view.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.mvp.model.login.logic.LoginLogic;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.mvp.presenter.login.impl.LoginImpl;
import com.dravenor.teacher.mvp.presenter.login.interfaces.LoginContractor;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.mvp.view.me_setting.updata.UpdateVersionUtil;
import com.dravenor.teacher.mvp.view.me_setting.updata.Version;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.utils.CustomUrlSpan;
import com.dravenor.teacher.utils.DeviceUtils;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.SpSetting;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.UiUtils;
import com.dravenor.teacher.utils.ViewStatus;

import java.util.concurrent.TimeUnit;

/**
 * @brief: 登陆
 */

public class LoginActivity extends BaseActivity<LoginImpl, LoginLogic> implements LoginContractor.View {

    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.password)
    EditText passWord;
    @BindView(R.id.bt_login)
    Button login;
    @BindView(R.id.useragreement)
    TextView useragreement;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    private String nameVal;
    private String pasword;
    /**
     * Time of the last accepted Back press in ms; starting at 0 makes the first press always show
     * the prompt.
     */
    private long exitTime = 0;
    @BindView(R.id.cb_remember_pasword)
    CheckBox rememberPasword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        //状态栏半透明，知道有状态栏的高度
        StatusBarUtil.setTransparentForImageView(this, null);

        //添加到活动管理器
        ViewStatus.addActivity(this);
        //创建ss用户协议文本
        useragreement.setText(createLink(getResources().getString(R.string.loginpolicyagreementtext)));
        //让ss文本生效
        useragreement.setMovementMethod(LinkMovementMethod.getInstance());
        //检测版本更新
        checkVersion();
        //设置勾选为未勾选状态
        checkBox.setChecked(false);
        //设置默认显示上次登录的用户名和密码
        String account_str = null;
        // Both start as null so a failed read, whose exception is only printed, leaves the fields
        // empty.
        String pasword_str=null;
        try {
            account_str = SPUtils.getString(UiUtils.getContext(), "userAccount_teacther", null);
            pasword_str=SPUtils.getString(UiUtils.getContext(),"userPasword_teacther",null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (account_str != null && !TextUtils.isEmpty(account_str)) {
            account.setText(account_str);
        }
        if(pasword_str!=null&&!TextUtils.isEmpty(pasword_str)){
            passWord.setText(pasword_str);
        }
    }

    //检测版本更新
    private void checkVersion() {
        String params = RequestParameter.checkVersionUpdateParams("2");
        mPresenter.requestVersionUpdate(params);
    }

    @Override
    public void onEvent() {
        click();
    }

    @SuppressLint("CheckResult")
    private void click() {
        // throttleFirst drops taps within one second of an accepted tap, so a quick double tap
        // sends one login request.
        RxView.clicks(login)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Captured before action() so that doLogin sends the same trimmed values that
                    // were checked.
                    nameVal = account.getText().toString().trim();
                    pasword = passWord.getText().toString().trim();
                    action();
                    //记住密码
                    if((account.getText().toString().trim())!=null&&(passWord.getText().toString().trim())!=null)
                    if(rememberPasword.isChecked()){
                        // Saving runs after action() returns, whether or not the checks passed or
                        // the login succeeds, so empty strings can be stored; onInitView then
                        // skips them.
                        SPUtils.saveString(UiUtils.getContext(), "userAccount_teacther", nameVal);
                        SPUtils.saveString(UiUtils.getContext(), "userPasword_teacther", pasword);
                    }

                });

        account.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only a hardware Enter key event; IME actions arrive with a null event,
                // return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }


    /**
     * Checks run in order: account, then password, then agreement box; the first failure shows its
     * toast and nothing is sent.
     */
    private void action() {
        if (account.getText().toString().trim().length() == 0) {
            ToastUtils.showToast(this, "请输入账号！");
        } else if (passWord.getText().toString().trim().length() == 0) {
            ToastUtils.showToast(this, "请输入密码！");
        } else {
            if (checkBox.isChecked()) {//同意了用户协议才能登陆
                doLogin();
            } else {
                ToastUtils.showToast(this, "请仔细阅读并同意用户协议");
            }
        }
    }

    //用户登陆
    private void doLogin() {
        String params = RequestParameter.LoginParams(nameVal, pasword);
        mPresenter.requestLoginData(params);
    }

    /**
     * 登陆成功数据处理
     *
     * @param response
     */
    @Override
    public void getLoginData(LoginBean response, String header) {
        //保存用户登陆信息（主要是保存用户uid）
        SpSetting.saveLoginInfo(response);
        //保存Authorization到本地
        SPUtils.saveString(UiUtils.getContext(), "Authorization", header);
        // finish() takes the login screen off the back stack once MainActivity starts.
        IntentUtil.startActivity(LoginActivity.this, MainActivity.class);
        finish();
    }


    /**
     * 版本检测回调
     *
     * @param response
     */
    @Override
    public void getVersionUpdate(UpdateResponse response) {
        // The version string is parsed and truncated, e.g. "12.0" against installed 11 offers an
        // update but "11.7" becomes 11 and does not; a non-numeric string throws
        // NumberFormatException.
        int newversion_code = (int) Double.parseDouble(response.getVersion());
        int old_code = DeviceUtils.getCurVersionCode();
        if (newversion_code > old_code) {
            Version version = new Version();
            version.setFileSize(response.getFile_size());
            version.setVersionCode(response.getVersion());
            version.setVersionName(response.getVersion_name());
            version.setUpdateMsg(response.getContent());
            version.setUrl(response.getUrl());
            UpdateVersionUtil mVersionTool = new UpdateVersionUtil(this, version);
            mVersionTool.checkUpdate();
        }
    }

    @Override
    public void showErrorInfo(String errorMsg, int code, int type) {
        ToastUtils.showToast(this, errorMsg);
    }

    /**
     * 双击返回键退出程序
     *
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=5000 shows the prompt and stores 5000; another at 6500 is
            // within 2000 ms and finishes every tracked activity; one at 7500 would prompt again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                for (Activity mActivity : ViewStatus.list) {
                    mActivity.finish();
                }
                ViewStatus.list.clear();
            }
            // Returning true consumes Back, so the default handling never finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //创建有url的string
    private SpannableString createLink(String text) {
        SpannableString spanStr = new SpannableString(text);
        //判断点击的是《用户协议》还是《隐私政策》
        spanStr.setSpan(new CustomUrlSpan(this, "xieyi"), 7, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new CustomUrlSpan(this, "zhengce"), 18, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
