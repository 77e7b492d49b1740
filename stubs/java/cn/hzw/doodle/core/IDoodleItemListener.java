package cn.hzw.doodle.core;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): told when a property of an item changes.
 */
public interface IDoodleItemListener {

    int PROPERTY_SCALE = 1;

    void onPropertyChanged(int property);
}
