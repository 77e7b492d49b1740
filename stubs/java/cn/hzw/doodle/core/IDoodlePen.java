package cn.hzw.doodle.core;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): a pen kind (see cn.hzw.doodle.DoodlePen).
 */
public interface IDoodlePen {
}
