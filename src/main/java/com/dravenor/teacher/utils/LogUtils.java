/*
 * Error-level logger whose behaviour comes from static flags that the nested Builder writes: a
 * master switch, a minimum level, a global tag, border framing and a file copy. e() checks the
 * switch and level, resolves the tag with tag(), and joins its arguments one per line. It then
 * sends the text to Logcat with or without box-drawing borders, and optionally appends the
 * unframed text to a file via log2File. Because the flags are static, each Builder call affects
 * every later log from any caller.
 */
package com.dravenor.teacher.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：日志工具类，在 TApplication 中用 Builder 配置。
 * 标签规则：全局标签不为空时一律用全局标签；否则传入的 tag 为空时用调用者的类名，不为空时用 tag。
 */
public class LogUtils {

    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String LEFT_BORDER = "│ ";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";

    private static boolean sLogSwitch = true;
    private static String sGlobalTag = "";
    private static boolean sLog2FileSwitch = false;
    private static boolean sBorderSwitch = true;
    /**
     * Compared against Log.ERROR in e(); the default VERBOSE lets every level through.
     */
    private static int sLogFilter = Log.VERBOSE;

    /**
     * 以 error 级别输出，多个内容各占一行
     */
    public static void e(String tag, Object... contents) {
        // Levels are android.util.Log constants, so a filter of Log.ASSERT (7) exceeds Log.ERROR
        // (6) and silences e() entirely.
        if (!sLogSwitch || Log.ERROR < sLogFilter) {
            return;
        }
        String realTag = tag(tag);
        StringBuilder sb = new StringBuilder();
        // Each argument becomes text through String.valueOf, so null prints "null"; with no
        // arguments the message is empty and one empty bordered line is logged.
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(String.valueOf(contents[i]));
        }
        String msg = sb.toString();
        if (sBorderSwitch) {
            StringBuilder border = new StringBuilder(TOP_BORDER);
            // The -1 limit keeps trailing empty strings, so a message ending in a newline still
            // gets an empty bordered last line.
            for (String line : msg.split("\n", -1)) {
                border.append('\n').append(LEFT_BORDER).append(line);
            }
            border.append('\n').append(BOTTOM_BORDER);
            Log.e(realTag, border.toString());
        } else {
            Log.e(realTag, msg);
        }
        if (sLog2FileSwitch) {
            // The file receives the message without borders, under the same resolved tag as
            // Logcat.
            log2File(realTag, msg);
        }
    }

    private static String tag(String tag) {
        if (!TextUtils.isEmpty(sGlobalTag)) {
            return sGlobalTag;
        }
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        // 调用者的类名：调用栈中第一个不属于本类的元素
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            // The Throwable is created inside tag(), so the first frames are tag() and e()
            // themselves; skipping frames of this class lands on the caller.
            if (!className.equals(LogUtils.class.getName())) {
                // The package and any inner or anonymous suffix are cut:
                // com.example.MainActivity$1 becomes MainActivity, while a '$' at index 0 is left
                // in place.
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                int index = simpleName.indexOf('$');
                return index > 0 ? simpleName.substring(0, index) : simpleName;
            }
        }
        // Reached only if every frame on the stack belongs to this class.
        return LogUtils.class.getSimpleName();
    }

    /**
     * 追加到应用私有目录下的 log.txt
     */
    private static synchronized void log2File(String tag, String msg) {
        Context context = UiUtils.getContext();
        // The timestamp uses the default locale and the default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(context.getFilesDir(), "log.txt"), true);
            // Each entry starts with the time and E/tag; for a multi-line message, the lines after
            // the first carry no prefix.
            writer.write(time + " E/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every setter writes a static field directly and returns this for chaining, so each setting
     * applies globally as soon as it runs, with no final build step.
     */
    public static class Builder {

        public Builder() {
        }

        /**
         * log 总开关
         */
        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }

        /**
         * 全局标签，为空时按传入的 tag 或类名
         */
        public Builder setGlobalTag(String tag) {
            // An empty or null value falls back to the per-call tag, since tag() checks it with
            // TextUtils.isEmpty.
            sGlobalTag = tag;
            return this;
        }

        /**
         * 是否同时写入文件
         */
        public Builder setLog2FileSwitch(boolean log2FileSwitch) {
            sLog2FileSwitch = log2FileSwitch;
            return this;
        }

        /**
         * 是否带边框
         */
        public Builder setBorderSwitch(boolean borderSwitch) {
            sBorderSwitch = borderSwitch;
            return this;
        }

        /**
         * 控制台过滤器：低于此级别（android.util.Log 的级别）的日志不输出
         */
        public Builder setLogFilter(int logFilter) {
            sLogFilter = logFilter;
            return this;
        }
    }
}
