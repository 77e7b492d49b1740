/*
 * Reads the app's own versionCode from PackageManager through the global context from UiUtils.
 */
package com.dravenor.teacher.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 描述：设备与应用信息工具类
 */
public class DeviceUtils {

    /**
     * 获取当前应用的 versionCode，取不到时为 0
     */
    public static int getCurVersionCode() {
        Context context = UiUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure 0 is returned, which compares lower than any positive versionCode.
            return 0;
        }
    }
}
