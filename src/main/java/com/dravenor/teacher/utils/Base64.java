/*
 * Thin wrapper over android.util.Base64 using NO_WRAP on both sides, so encoded strings carry no
 * line breaks and decode reverses encodeBytes.
 */
package com.dravenor.teacher.utils;

/**
 * 描述：Base64 编解码，供 SharedPreferences 保存序列化对象（不换行）
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] source) {
        return android.util.Base64.decode(source, android.util.Base64.NO_WRAP);
    }
}
