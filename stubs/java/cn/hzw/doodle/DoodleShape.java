package cn.hzw.doodle;

import cn.hzw.doodle.core.IDoodleShape;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): the stroke shapes, from the touch-down
 * point to the current point (circles are centred on the touch-down point).
 */
public enum DoodleShape implements IDoodleShape {
    HAND_WRITE,
    ARROW,
    LINE,
    FILL_CIRCLE,
    HOLLOW_CIRCLE,
    FILL_RECT,
    HOLLOW_RECT
}
