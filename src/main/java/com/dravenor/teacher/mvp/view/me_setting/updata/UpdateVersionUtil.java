/*
 * Shows the update prompt and downloads the package. checkUpdate shows a dialog that cannot be
 * cancelled, filled with the version text; confirming calls downloadApk, which runs download on a
 * new thread and then, on the main thread, opens the system installer for the saved file and
 * notifies the listener. Progress, completion and failure callbacks are all posted to the main
 * thread. The file is written to update.apk in the folder FileUtils.getAppDir gives for
 * DIRECTORY_DOWNLOADS, replacing any earlier download.
 */
package com.dravenor.teacher.mvp.view.me_setting.updata;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.utils.FileUtils;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新提示：弹窗显示新版本名称和更新内容，确定后下载安装包并打开安装界面。
 * 下载与安装的 downloadApk 也给 UpdateActivity 使用。
 */
public class UpdateVersionUtil {

    /**
     * 下载进度与结果，都在主线程回调
     */
    public interface DownloadListener {
        void onProgress(int percent);

        void onFinished();

        void onFailed();
    }

    /**
     * This MIME type marks the file as an Android package, so the system installer handles it.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final Version version;

    public UpdateVersionUtil(Context context, Version version) {
        this.context = context;
        this.version = version;
    }

    /**
     * 显示更新弹窗
     */
    public void checkUpdate() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        TextView versionName = view.findViewById(R.id.update_version_name);
        TextView content = view.findViewById(R.id.update_content);
        Button confirm = view.findViewById(R.id.update_confirm);
        Button cancel = view.findViewById(R.id.update_cancel);
        versionName.setText(version.getVersionName());
        content.setText(version.getUpdateMsg());

        // With setCancelable(false) the back key cannot dismiss the dialog; only the two buttons
        // close it.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before downloading; this path gives no progress, only a start
                // toast and a failure toast.
                dialog.dismiss();
                ToastUtils.showToast(UiUtils.getContext(), "正在下载新版本...");
                downloadApk(context, version.getUrl(), new DownloadListener() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onFailed() {
                        ToastUtils.showToast(UiUtils.getContext(), "下载失败,请稍后重试");
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 在子线程把 url 的安装包下载到应用的文件目录，完成后打开安装界面
     */
    public static void downloadApk(Context context, final String url, final DownloadListener listener) {
        // The application context is kept instead of the passed one, so the thread and the posted
        // runnables do not hold the caller, such as an activity, after it closes.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk;
                try {
                    apk = download(appContext, url, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    UiUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed();
                        }
                    });
                    return;
                }
                // Reached only when download returned normally; the installer is launched before
                // onFinished runs.
                UiUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        installApk(appContext, apk);
                        listener.onFinished();
                    }
                });
            }
        }).start();
    }

    private static File download(Context context, String url, final DownloadListener listener) throws IOException {
        File apk = new File(FileUtils.getAppDir(context, Environment.DIRECTORY_DOWNLOADS), "update.apk");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows ten seconds for connecting and ten seconds of waiting between reads; a longer
        // stall throws a SocketTimeoutException, an IOException, which ends in onFailed.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 becomes an IOException carrying the status and url, so it
            // also ends in onFailed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // This is -1 when the length is unknown, and then no progress is reported at all.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Because done is a long, done * 100 cannot overflow for large files; for
                        // example 3,000,000 of 12,000,000 bytes gives 25.
                        final int percent = (int) (done * 100 / total);
                        // Only changes are posted, so a 12 MB file gives about 100 posts instead
                        // of one per read.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            UiUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(percent);
                                }
                            });
                        }
                    }
                }
            } finally {
                // Closing in finally releases the file and the stream even when a read or write
                // throws.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return apk;
    }

    private static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through a content URI from FileUtils.getUriForFile, and the
        // read-permission flag lets the installer open it.
        intent.setDataAndType(FileUtils.getUriForFile(context, apk), APK_MIME_TYPE);
        // NEW_TASK is needed because the application context, not an activity, starts the
        // installer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
