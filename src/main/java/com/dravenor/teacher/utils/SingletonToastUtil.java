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
     * Double-checked locking. volatile keeps other threads from seeing a partly built instance.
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
            toast.setText(content);
        } else {
            // The else branch shows a new short toast each time.
            Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
        }

    }
}
