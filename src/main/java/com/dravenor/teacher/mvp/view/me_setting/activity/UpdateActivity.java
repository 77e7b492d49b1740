/*
 * Update screen that shows the version name and notes passed in the starting intent and downloads
 * the package from the passed url. Pressing download disables the button and shows a progress bar.
 * The shared download helper reports percent, completion or failure on the main thread; completion
 * or failure re-enables the button, and failure also hides the bar.
 */
package com.dravenor.teacher.mvp.view.me_setting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.view.me_setting.updata.UpdateVersionUtil;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

/**
 * @brief: 版本更新：显示新版本名称和更新内容，下载安装包并打开安装界面。
 * 读取 MeSettingFragment 传来的 String extra：versionName、content、url。
 */

public class UpdateActivity extends BaseActivity {

    private TextView mBack;
    private Button download;
    private ProgressBar progressBar;
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }

    /**
     * 没有经过 presenter 的请求
     */
    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_1aa97b));
        StatusBarUtil.setDarkMode(this);
        mBack = findViewById(R.id.common_back);
        TextView versionName = findViewById(R.id.version_name_tv);
        TextView content = findViewById(R.id.content_tv);
        download = findViewById(R.id.bt_download);
        progressBar = findViewById(R.id.download_progress);

        versionName.setText(getIntent().getStringExtra("versionName"));
        content.setText(getIntent().getStringExtra("content"));
        url = getIntent().getStringExtra("url");
        // The bar stays hidden until a download begins.
        progressBar.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onEvent() {
        //返回键
        RxView.clicks(mBack)
                .subscribe(o -> IntentUtil.finish(this));
        // Throttling drops repeat taps within one second, and the button is also disabled once a
        // download starts.
        RxView.clicks(download)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> startDownload());
    }

    private void startDownload() {
        // Disabling the button stops a second download from writing to the same file while one is
        // running.
        download.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        UpdateVersionUtil.downloadApk(this, url, new UpdateVersionUtil.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                // Values run from 0 to 100, arrive only when the percent changes, and arrive only
                // if the server sent a content length.
                progressBar.setProgress(percent);
            }

            @Override
            public void onFinished() {
                // On success the bar is left visible, and the helper has already opened the
                // install screen.
                download.setEnabled(true);
            }

            @Override
            public void onFailed() {
                download.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                ToastUtils.showToast(UpdateActivity.this, "下载失败,请稍后重试");
            }
        });
    }
}
