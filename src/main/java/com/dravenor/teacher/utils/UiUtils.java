/*
 * Static shortcuts onto the context, thread and Handler exposed by TApplication's static getters.
 */
package com.dravenor.teacher.utils;

import android.content.Context;

import com.dravenor.teacher.application.TApplication;

/**
 * 描述：界面相关的工具类：全局上下文、主线程判断与切换。依赖 TApplication 在 onCreate 中保存的静态量。
 */
public class UiUtils {

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        return TApplication.getContext();
    }

    /**
     * 当前线程是否是主线程
     */
    public static boolean isMainThread() {
        // Identity comparison: true only for the exact Thread object that TApplication returns.
        return Thread.currentThread() == TApplication.getCurrentThread();
    }

    /**
     * 在主线程执行：已在主线程时直接执行，否则交给主线程 handler
     */
    public static void runOnUiThread(Runnable runnable) {
        // When already on the main thread, the runnable finishes before this method returns;
        // otherwise it is only queued, so callers cannot rely on it having run.
        if (isMainThread()) {
            runnable.run();
        } else {
            TApplication.getmHandler().post(runnable);
        }
    }
}
