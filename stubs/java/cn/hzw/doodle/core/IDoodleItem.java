package cn.hzw.doodle.core;

import android.graphics.Canvas;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): one item drawn over the image, in image
 * coordinates.
 */
public interface IDoodleItem {

    void draw(Canvas canvas);
}
