/*
 * Static helpers that give fixed file and folder locations under the app's external files
 * directory, shared external storage and internal storage. They also make content Uris for sharing
 * and empty a folder of its files.
 */
package com.dravenor.teacher.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 专用于文件管理的工具类
 */
public class FileUtils {

    //获取"/Android/data/包名/files/exam_picture/exam.jpg"文件
    public static File getExam_picture(Context context) {
        // Always the same path, so every writer of the exam picture works on one file.
        return new File(context.getExternalFilesDir("exam_picture"), "exam.jpg");
    }

    //获取"/Android/data/包名/files/identify_location_point"文件夹
    public static File getIdentify_location_point(Context context)
    {
        return context.getExternalFilesDir("identify_location_point");
    }

    //获取"/Android/data/包名/files/recognition_picture/recognition.jpg"文件
    public static File getRecognition_picture(Context context)
    {
        return new File(context.getExternalFilesDir("recognition_picture"),"recognition.jpg");
    }

    //获取外部存储根目录下的"czjy"文件夹
    public static File getDir_czjy() {
        // Points to shared external storage, outside the app's own folders.
        return new File( Environment.getExternalStorageDirectory()+ "/czjy");
    }

    //应用自己的外部文件目录下的 type 文件夹，外部存储不可用时用内部存储
    public static File getAppDir(Context context, String type) {
        // Example: with external storage unavailable, getAppDir(ctx, "apk") returns the internal
        // files folder itself, not a subfolder named by type.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the returned folder is not proven to exist.
            dir.mkdirs();
        }
        return dir;
    }

    //应用目录下的文件交给其他应用（相机、安装界面）时用的 content Uri
    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app; FileProvider rejects files outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    //删除文件夹下的文件（不含子文件夹）
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        // Only plain files are deleted; subfolders and their contents stay, and failed deletes are
        // ignored.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
        }
    }
}
