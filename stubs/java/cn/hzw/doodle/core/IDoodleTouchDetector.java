package cn.hzw.doodle.core;

import android.view.MotionEvent;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): turns the doodle view's touches into
 * drawing, panning, zooming and selection.
 */
public interface IDoodleTouchDetector {

    boolean onTouchEvent(MotionEvent event);
}
