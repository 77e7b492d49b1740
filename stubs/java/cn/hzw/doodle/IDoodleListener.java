package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.core.IDoodle;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): callbacks of the doodle view.
 */
public interface IDoodleListener {

    /**
     * The image with all items, at the image's own resolution. Called on a worker thread, once for
     * every save(); the callback needs no running.
     */
    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);

    /** Called once on the UI thread, after the view first has a size. */
    void onReady(IDoodle doodle);
}
