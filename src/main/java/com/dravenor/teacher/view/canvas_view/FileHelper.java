/*
 * Maps a view id to a file in a shared directory under internal storage, and removes that
 * directory. FreeDrawView uses it to keep strokes across instance-state saves.
 */
package com.dravenor.teacher.view.canvas_view;

import android.content.Context;

import com.dravenor.teacher.utils.FileUtils;

import java.io.File;

/**
 * 画板状态文件：FreeDrawView 在界面被回收前把笔迹存到这里，重建时读回。
 * 每个画板一个文件（按视图 id 命名），都放在应用内部存储的同一个目录下。
 */
public class FileHelper {

    private static final String STATE_DIR = "free_draw_state";

    /**
     * 某个画板的状态文件
     */
    static File getSavedStateFile(Context context, int viewId) {
        File dir = new File(context.getFilesDir(), STATE_DIR);
        // The directory is created on demand, so a call after deleteSavedStateFile works again.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Views that share an id share one file.
        return new File(dir, "draw_" + viewId);
    }

    /**
     * 删除本地保存的所有画板状态文件（试卷已上传或画板已清空后调用）
     */
    public static void deleteSavedStateFile(Context context) {
        FileUtils.deleteDirWithFile(new File(context.getFilesDir(), STATE_DIR));
    }
}
