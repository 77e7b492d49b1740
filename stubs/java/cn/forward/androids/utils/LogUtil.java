package cn.forward.androids.utils;

import android.util.Log;

/**
 * Stand-in for the unserved androids utility library's LogUtil (cn.forward.androids): writes to
 * the Android log.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
