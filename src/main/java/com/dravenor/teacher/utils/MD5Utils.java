/*
 * Hashes text with java.security.MessageDigest and formats the 16-byte digest as hex.
 */
package com.dravenor.teacher.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：MD5 工具类
 */
public class MD5Utils {

    /**
     * 与 PHP md5() 相同：UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String phpmd5(String str) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest(str.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking turns the signed byte into 0..255 and %02x pads it to two digits, so 0x0A
            // becomes "0a" and the 16 bytes yield exactly 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
