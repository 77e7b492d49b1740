package cn.hzw.doodle.core;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): a stroke shape (see
 * cn.hzw.doodle.DoodleShape).
 */
public interface IDoodleShape {
}
