/*
 * Shows long toasts from any thread by handing them to UiUtils.runOnUiThread, and keeps the latest
 * one so it can be cancelled.
 */
package com.dravenor.teacher.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述：提示工具类
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(final Context context, final String content) {
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               show(context,content);
            }
        });
    }
    private static void show(Context context, String content) {
        // A new Toast is made on each call, and the static field then points only to it, so
        // cancelToast cancels only the most recent one.
        toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        toast.setText(content);
        toast.show();
    }
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
