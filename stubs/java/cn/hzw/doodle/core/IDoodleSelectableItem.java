package cn.hzw.doodle.core;

import android.graphics.RectF;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): an item that can be selected, moved and
 * scaled (text and stickers).
 */
public interface IDoodleSelectableItem extends IDoodleItem {

    IDoodlePen getPen();

    IDoodleColor getColor();

    void setColor(IDoodleColor color);

    float getSize();

    void setSize(float size);

    float getScale();

    void setScale(float scale);

    void addItemListener(IDoodleItemListener listener);

    void removeItemListener(IDoodleItemListener listener);

    /** Bounds in image coordinates. */
    RectF getBounds();

    boolean contains(float x, float y);

    void translate(float dx, float dy);
}
