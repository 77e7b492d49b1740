/*
 * Key-value storage helpers over SharedPreferences that use two different files. setSP, getSp and
 * cleanAllSP work on the file named after the package. saveString, getString, saveObj, getObj and
 * the two-argument remove use the file named by SP_NAME through a static instance cached on first
 * use. A value written with one group can only be read back with the same group. saveObj and
 * getObj store serializable objects as Base64 text of their Java-serialized bytes.
 */
package com.dravenor.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SP工具类
 *
 */
public class SPUtils {

    private static String tag = "SPUtils";

    private static final String SP_NAME = "kzb_teacher";
    /**
     * Filled lazily by the first SP_NAME-based call and then reused for every later one.
     */
    private static SharedPreferences sp;


    /**
     * 通过反射赋值
     *
     * @param context 上下文
     * @param name    SP文件名
     * @param key     键
     * @param value   值
     */
    public static void setSP(Context context, String name, String key, Object value) {

        // The branch is chosen by the value's simple class name, so value must not be null. Types
        // other than String, Integer, Boolean, Float and Long match no branch; for example, a
        // Double 1.5 stores nothing, yet apply still runs.
        String cl_name = value.getClass().getSimpleName();      //获取class的名字

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        if ("String".equals(cl_name)) {

            edit.putString(key, (String) value);
        }
        if ("Integer".equals(cl_name)) {

            edit.putInt(key, (int) value);
        }
        if ("Boolean".equals(cl_name)) {

            edit.putBoolean(key, (boolean) value);
        }
        if ("Float".equals(cl_name)) {

            edit.putFloat(key, (float) value);
        }
        if ("Long".equals(cl_name)) {

            edit.putLong(key, (long) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        edit.apply();
    }

    /**
     * 通过反射拿值
     *
     * @param context  上下文
     * @param key      字段名
     * @param defValue 默认值
     * @return 返回保存的内容
     */
    public static Object getSp(Context context, String key, Object defValue) {

        // defValue both picks the type and is the fallback, so it must not be null. For example,
        // getSp(ctx, "count", 0) reaches the Integer branch and calls getInt. If the key holds a
        // value of another type, the SharedPreferences getter throws ClassCastException. An
        // unsupported type returns null.
        String cl_name = defValue.getClass().getSimpleName();      //获取class的名字
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if ("String".equals(cl_name)) {

            return sp.getString(key, (String) defValue);
        }
        if ("Integer".equals(cl_name)) {
            return sp.getInt(key, (Integer) defValue);
        }
        if ("Boolean".equals(cl_name)) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        if ("Float".equals(cl_name)) {
            return sp.getFloat(key, (Float) defValue);
        }
        if ("Long".equals(cl_name)) {
            return sp.getLong(key, (Long) defValue);
        }

        return null;
    }

    /**
     * 根据key删除已存在的指定key
     *
     * @param context 上下文
     * @param key     键
     */

    public static void remove(Context context, String key) {
        // This overload removes from the SP_NAME file, not from the package-named file used by
        // setSP.
        remove(context, SP_NAME, key);
    }

    /**
     * 删除指定文件中的指定key
     *
     * @param context 上下文
     * @param spName  SP文件名
     * @param key     键
     */
    public static void remove(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        edit.remove(key);

        edit.apply();

    }

    /**
     * 清空指定文件内容(指定ContctName)
     *
     * @param context
     */
    public static void cleanAllSP(Context context) {

        // Clears only the package-named file; the SP_NAME file and its cached instance are
        // untouched.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        edit.clear();

        edit.apply();
    }


    public static void saveString(Context context, String key, String value) {
        // The first caller's context fixes the cached instance; later contexts are only used if it
        // is still null.
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // commit writes to disk synchronously; its success flag is ignored here.
        sp.edit().putString(key, value).commit();
    }


    public static String getString(Context ctx, String key, String defaultValue) {
        if (sp == null) {
            sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(key, defaultValue);
    }


    /**
     * 保存对象数据（对象必须实现序列化）
     *
     * @param context
     * @param key
     * @param value   需要实现序列化
     */
    public static void saveObj(Context context, String key, Object value) {

        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A value that is not Serializable throws NotSerializableException, an IOException, so
            // it is only printed and nothing is saved.
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(value);

            // Base64 turns the serialized bytes into text so they can be kept as a string
            // preference.
            String valueStr = new String(Base64.encodeBytes(bos.toByteArray()));

            sp.edit().putString(key, valueStr).commit();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 反序列化把存值拿出来
     *
     * @param context
     * @param key
     * @return
     */
    public static Object getObj(Context context, String key) {

        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        Object obj = null;
        String value = sp.getString(key, null);
        // A missing key or an empty string gives null without trying to decode.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            byte[] bytes = Base64.decode(value.getBytes());
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            obj = ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }


}
