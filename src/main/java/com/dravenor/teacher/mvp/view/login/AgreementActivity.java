/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the "Type" intent
 * extra, and sets the header title to match. The back button finishes the screen. If the presenter
 * delivers HTML through getAgreementData, it replaces the loaded page. An error with code 1002
 * sends the user to the login screen.
 */
package com.dravenor.teacher.mvp.view.login;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.login.logic.AgreementLogic;
import com.dravenor.teacher.mvp.presenter.login.impl.AgreementImpl;
import com.dravenor.teacher.mvp.presenter.login.interfaces.AgreementContractor;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.ToastUtils;

/**
 * @brief: 用户协议
 */

public class AgreementActivity extends BaseActivity<AgreementImpl, AgreementLogic> implements AgreementContractor.View {
    @BindView(R.id.common_back)
    TextView mBack;
    @BindView(R.id.common_head_center)
    TextView mCenter;
    @BindView(R.id.user_agreement)
    WebView mAgreement;
    private String license="用户协议";
    private String Power="隐私政策";
    private String Powerurl="http://www.exampleco.example/Power_new.html";
    private String Licenseurl="http://www.exampleco.example/License.html";

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.color_1aa97b));
        StatusBarUtil.setDarkMode(this);
        // "xieyi" loads the agreement and "zhengce" loads the policy; any other non-null value
        // leaves the title and page unset.
        String type = getIntent().getStringExtra("Type");
        if(type.equals("xieyi")){
            mCenter.setText(license);
            mAgreement.loadUrl(Licenseurl);
        }else if(type.equals("zhengce")){
            mCenter.setText(Power);
            mAgreement.loadUrl(Powerurl);
        }
        mBack.setText("返回");
        Drawable drawable = getResources().getDrawable(R.drawable.backicon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBack.setCompoundDrawables(drawable, null, null, null);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onEvent() {
        //返回键
        RxView.clicks(mBack)
                .subscribe(o -> IntentUtil.finish(this));
    }





    /**
     * Errors with any other code are ignored on this screen.
     */
    @Override
    public void showErrorInfo(String errorMsg, int code, int type) {
        // 1002: 账户在其他地点登陆
        if (code == 1002) {
            ToastUtils.showToast(this, "账户在其他地点登陆请重新登陆");
            ToastUtils.showToast(this, errorMsg);
            IntentUtil.startActivity(this,LoginActivity.class);
            finish();
        }
    }

    @Override
    public void getAgreementData(String response) {
        // With a null base URL the HTML string is shown directly, replacing whatever loadUrl had
        // loaded.
        mAgreement.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
    }
}
