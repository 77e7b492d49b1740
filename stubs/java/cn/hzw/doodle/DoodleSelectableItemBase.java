package cn.hzw.doodle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleColor;
import cn.hzw.doodle.core.IDoodleItemListener;
import cn.hzw.doodle.core.IDoodlePen;
import cn.hzw.doodle.core.IDoodleSelectableItem;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): what text and sticker items share. The
 * item's top-left corner sits at (x, y) in image coordinates; scale multiplies its size.
 */
abstract class DoodleSelectableItemBase implements IDoodleSelectableItem {

    final IDoodle mDoodle;
    private final IDoodlePen mPen;
    IDoodleColor mColor;
    float mSize;
    float mScale = 1;
    float mX;
    float mY;
    private boolean mSelected;
    private final List<IDoodleItemListener> mItemListeners = new ArrayList<IDoodleItemListener>();

    DoodleSelectableItemBase(IDoodle doodle, IDoodlePen pen, IDoodleColor color, float size, float x, float y) {
        mDoodle = doodle;
        mPen = pen;
        mColor = color;
        mSize = size;
        mX = x;
        mY = y;
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public void setColor(IDoodleColor color) {
        mColor = color;
        mDoodle.refresh();
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public void setSize(float size) {
        mSize = size;
        mDoodle.refresh();
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
        for (IDoodleItemListener listener : new ArrayList<IDoodleItemListener>(mItemListeners)) {
            listener.onPropertyChanged(IDoodleItemListener.PROPERTY_SCALE);
        }
        mDoodle.refresh();
    }

    @Override
    public void addItemListener(IDoodleItemListener listener) {
        if (!mItemListeners.contains(listener)) {
            mItemListeners.add(listener);
        }
    }

    @Override
    public void removeItemListener(IDoodleItemListener listener) {
        mItemListeners.remove(listener);
    }

    @Override
    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    @Override
    public void translate(float dx, float dy) {
        mX += dx;
        mY += dy;
        mDoodle.refresh();
    }

    boolean isSelected() {
        return mSelected;
    }

    void setSelected(boolean selected) {
        mSelected = selected;
        mDoodle.refresh();
    }

    @Override
    public abstract RectF getBounds();
}
