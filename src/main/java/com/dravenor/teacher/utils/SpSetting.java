/*
 * Keeps login data in the "tkzb" preferences file through static state set up by init. init must
 * run on an instance before any static method is called, or preferences is still null. The login
 * bean is Java-serialized, Base64-encoded and stored under "login_info". loadLoginInfo reverses
 * those steps.
 */
package com.dravenor.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.dravenor.teacher.mvp.model.login.bean.LoginBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 配置文件
 */
public class SpSetting {
    public static String APP = "tkzb"; //  APP
    public static SharedPreferences preferences;
    private static final String LOGIN_INFO = "login_info";          //登录返回信息
    private static final String LEVEL_INFO = "level_info";          //老师等级信息
    private static final String COURSE_INFO = "course_info";        //老师课程信息
    private static final String TOKEN = "token";

    public static Resources resources;
    private static Context context;

    /**
     * Non-static, so it needs a SpSetting instance. preferences and resources are set only on the
     * first call, while the stored context is replaced on every call.
     */
    public void init(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        }
        if (resources == null) {
            resources = context.getResources();
        }
        SpSetting.context = context;
    }

    /**
     * 保存登录返回信息
     */
    public static void saveLoginInfo(LoginBean loginBean) {
        try {
            // Putting a null string removes the key, so a null bean makes loadLoginInfo return
            // null afterwards.
            if (loginBean == null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(LOGIN_INFO, null);
                editor.apply();
            } else {    //当登录成功时
                ByteArrayOutputStream datas = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(datas);
                oos.writeObject(loginBean);
                String valuestr = Base64.encodeBytes(datas.toByteArray());

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(LOGIN_INFO, valuestr);
                editor.apply();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除数据
     */
    public static void clearLoginInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        // clear drops every key in the "tkzb" file, not just the login entry, and commit writes it
        // synchronously.
        editor.clear();
        editor.commit();
    }

    /**
     * 读取对象数据
     *
     * @return
     */
    public static LoginBean loadLoginInfo() {
        LoginBean dataobj = null;
        try {
            String valuestr = preferences.getString(LOGIN_INFO, null);
            // No saved login gives null without decoding.
            if (valuestr == null) return null;
            byte[] datas = Base64.decode(valuestr.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(datas);
            ObjectInputStream ois = new ObjectInputStream(bais);
            dataobj = (LoginBean) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataobj;
    }

}
