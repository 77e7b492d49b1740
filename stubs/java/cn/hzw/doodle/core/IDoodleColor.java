package cn.hzw.doodle.core;

import android.graphics.Paint;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): a paint colour, plain or textured.
 */
public interface IDoodleColor {

    /** Puts this colour on the given paint. */
    void config(Paint paint);

    IDoodleColor copy();
}
