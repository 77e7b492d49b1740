/*
 * Implements the base activity's hooks with a layout, no presenter view, view setup that fills in
 * the installed version name, and a back button that closes the screen. Nothing is loaded from the
 * network.
 */
package com.dravenor.teacher.mvp.view.me_setting.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.utils.IntentUtil;

/**
 * @brief: 关于我们（应用名称在布局里，这里填版本号）
 */

public class AboutUsActivity extends BaseActivity {

    private TextView mBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    /**
     * 没有网络请求，不需要 presenter
     */
    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // The status bar uses the same color resource as the other settings screens.
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_1aa97b));
        StatusBarUtil.setDarkMode(this);
        mBack = findViewById(R.id.common_back);
        TextView versionName = findViewById(R.id.version_tv);

        try {
            // If the lookup throws, only a stack trace is printed and the version text keeps
            // whatever the layout set.
            versionName.setText("版本号：V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Disposable returned by subscribe is dropped, hence the suppressed lint check.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onEvent() {
        //返回键
        RxView.clicks(mBack)
                .subscribe(o -> IntentUtil.finish(this));
    }
}
