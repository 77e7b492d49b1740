/*
 * Keeps one shared Toast and reuses it, so quick repeated messages replace each other instead of
 * queueing.
 */
package com.dravenor.teacher.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类，单例模式
 */
public class SingletonToastUtil {

    private static volatile SingletonToastUtil mSingleton;
    private Toast toast;

    private SingletonToastUtil() {

    }

    /**
     * Double-checked locking on a volatile field, so all threads get the same instance once it is
     * built.
     */
    public static SingletonToastUtil getInstance() {
        if (mSingleton == null) {
            synchronized (SingletonToastUtil.class) {
                if (mSingleton == null) {
                    mSingleton = new SingletonToastUtil();
                }
            }
        }
        return mSingleton;
    }

    public void showToast(Context mContext, String content) {

        if (toast != null) {
            // A reused toast keeps its first context and the LENGTH_SHORT duration; only the text
            // changes.
            toast.setText(content);
        } else {
            // Made once with the application context and then reused, so a new text replaces the
            // shown one.
            toast = Toast.makeText(mContext.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        toast.show();

    }
}
