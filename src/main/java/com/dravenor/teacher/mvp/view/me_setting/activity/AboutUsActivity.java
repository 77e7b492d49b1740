package com.dravenor.teacher.mvp.view.me_setting.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.utils.IntentUtil;

/**
 * @brief: 关于我们（应用名称和版本）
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
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_1aa97b));
        StatusBarUtil.setDarkMode(this);
        mBack = (TextView) findViewById(R.id.common_back);
        TextView center = (TextView) findViewById(R.id.common_head_center);
        TextView appName = (TextView) findViewById(R.id.app_name_tv);
        TextView versionName = (TextView) findViewById(R.id.version_tv);

        center.setText("关于我们");
        mBack.setText("返回");
        Drawable drawable = getResources().getDrawable(R.drawable.backicon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBack.setCompoundDrawables(drawable, null, null, null);

        appName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            versionName.setText("版本号：V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onEvent() {
        //返回键
        RxView.clicks(mBack)
                .subscribe(o -> IntentUtil.finish(this));
    }
}
