/*
 * A shared static list that collects activities; addActivity appends, keeps duplicates and returns
 * the same list.
 */
package com.dravenor.teacher.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ViewStatus {
    public static List<Activity> list = new ArrayList<>();
    public static List<Activity> addActivity(Activity activity){

        list.add(activity);
        return list;

    }

}
