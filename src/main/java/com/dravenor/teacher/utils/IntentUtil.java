/*
 * Starts an activity from an Activity, optionally copying a string map into the launch Intent's
 * extras, and finishes activities.
 */
package com.dravenor.teacher.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 描述：界面跳转工具类
 */
public class IntentUtil {

    /**
     * Delegates with a null map, so the Intent carries no extras.
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, null);
    }

    /**
     * map 中的每一项作为 String extra 传给目标界面
     */
    public static void startActivity(Activity activity, Class<?> cls, Map<String, String> map) {
        Intent intent = new Intent(activity, cls);
        // With a null map nothing is added; otherwise each entry becomes one String extra under
        // its own key.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        activity.startActivity(intent);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }
}
