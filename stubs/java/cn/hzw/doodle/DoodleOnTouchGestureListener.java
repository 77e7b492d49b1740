package cn.hzw.doodle;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.List;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;
import cn.hzw.doodle.core.IDoodlePen;
import cn.hzw.doodle.core.IDoodleSelectableItem;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): what the doodle view's touches do.
 * Draw mode: a finger draws a stroke with the current pen, shape, colour and size; a tap with the
 * text or bitmap pen selects the item there or asks for a new one; a tap with the copy pen moves
 * the copy location. Edit mode: one finger moves the selected item (when the touch starts on it) or
 * the image, two fingers zoom the image (or scale the selected item), a tap selects the item there.
 */
public class DoodleOnTouchGestureListener extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    private final DoodleView mDoodle;
    private final ISelectionListener mSelectionListener;
    private IDoodleSelectableItem mSelectedItem;
    private boolean mSupportScaleItem = true;

    private DoodlePath mCurrentPath;
    private boolean mDragItem;
    private boolean mScaling;
    private float mLastX;
    private float mLastY;
    private float mLastFocusX;
    private float mLastFocusY;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener listener) {
        mDoodle = doodle;
        mSelectionListener = listener;
    }

    public IDoodleSelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * The new selection is in place before the listener hears of the old one being deselected
     * and of the new one being selected.
     */
    public void setSelectedItem(IDoodleSelectableItem selectedItem) {
        IDoodleSelectableItem old = mSelectedItem;
        if (old == selectedItem) {
            return;
        }
        mSelectedItem = selectedItem;
        if (old != null) {
            if (old instanceof DoodleSelectableItemBase) {
                ((DoodleSelectableItemBase) old).setSelected(false);
            }
            mSelectionListener.onSelectedItem(mDoodle, old, false);
        }
        if (selectedItem != null) {
            if (selectedItem instanceof DoodleSelectableItemBase) {
                ((DoodleSelectableItemBase) selectedItem).setSelected(true);
            }
            mSelectionListener.onSelectedItem(mDoodle, selectedItem, true);
        }
        mDoodle.refresh();
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        mSupportScaleItem = supportScaleItem;
    }

    /** Centres the image where it is smaller than the view, else closes gaps at its edges. */
    public void center() {
        RectF bound = mDoodle.getDoodleBound();
        mDoodle.translateDoodle(centerShift(bound.left, bound.right, mDoodle.getWidth()),
                centerShift(bound.top, bound.bottom, mDoodle.getHeight()));
    }

    private static float centerShift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - start - end) / 2;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private IDoodleSelectableItem findItem(PointF point) {
        List<IDoodleItem> items = mDoodle.getAllItem();
        for (int i = items.size() - 1; i >= 0; i--) {
            IDoodleItem item = items.get(i);
            if (item instanceof IDoodleSelectableItem
                    && ((IDoodleSelectableItem) item).contains(point.x, point.y)) {
                return (IDoodleSelectableItem) item;
            }
        }
        return null;
    }

    /** Every touch event of the doodle view, after the gesture and scale detectors have seen it. */
    void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = x;
                mLastY = y;
                mScaling = false;
                IDoodlePen pen = mDoodle.getPen();
                if (mDoodle.isEditMode()) {
                    PointF point = mDoodle.toBitmapPoint(x, y);
                    mDragItem = mSelectedItem != null && mSelectedItem.contains(point.x, point.y);
                } else if (pen != DoodlePen.TEXT && pen != DoodlePen.BITMAP) {
                    PointF point = mDoodle.toBitmapPoint(x, y);
                    mCurrentPath = new DoodlePath(mDoodle, point.x, point.y);
                    mDoodle.setCurrentItem(mCurrentPath);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mCurrentPath != null) {
                    mCurrentPath = null;
                    mDoodle.setCurrentItem(null);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || mScaling) {
                    break;
                }
                if (mDoodle.isEditMode()) {
                    if (mDragItem) {
                        PointF from = mDoodle.toBitmapPoint(mLastX, mLastY);
                        PointF to = mDoodle.toBitmapPoint(x, y);
                        mSelectedItem.translate(to.x - from.x, to.y - from.y);
                    } else {
                        mDoodle.translateDoodle(x - mLastX, y - mLastY);
                    }
                } else if (mCurrentPath != null) {
                    PointF point = mDoodle.toBitmapPoint(x, y);
                    mCurrentPath.lineTo(point.x, point.y);
                    mDoodle.refresh();
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Carry on from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mCurrentPath != null) {
                    DoodlePath path = mCurrentPath;
                    mCurrentPath = null;
                    mDoodle.setCurrentItem(null);
                    if (path.hasMoved()) {
                        mDoodle.addItem(path);
                    }
                }
                mDragItem = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentPath != null) {
                    mCurrentPath = null;
                    mDoodle.setCurrentItem(null);
                }
                mDragItem = false;
                break;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PointF point = mDoodle.toBitmapPoint(e.getX(), e.getY());
        IDoodlePen pen = mDoodle.getPen();
        if (mDoodle.isEditMode()) {
            setSelectedItem(findItem(point));
        } else if (pen == DoodlePen.TEXT || pen == DoodlePen.BITMAP) {
            IDoodleSelectableItem item = findItem(point);
            if (item != null) {
                setSelectedItem(item);
            } else if (mSelectedItem != null) {
                setSelectedItem(null);
            } else {
                mSelectionListener.onCreateSelectableItem(mDoodle, point.x, point.y);
            }
        } else if (pen == DoodlePen.COPY) {
            mDoodle.setCopyLocation(point.x, point.y);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (!mDoodle.isEditMode()) {
            return false;
        }
        mScaling = true;
        mLastFocusX = detector.getFocusX();
        mLastFocusY = detector.getFocusY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        if (mSelectedItem != null && mSupportScaleItem) {
            mSelectedItem.setScale(mSelectedItem.getScale() * detector.getScaleFactor());
        } else {
            mDoodle.setDoodleScale(mDoodle.getDoodleScale() * detector.getScaleFactor(), focusX, focusY);
            mDoodle.translateDoodle(focusX - mLastFocusX, focusY - mLastFocusY);
        }
        mLastFocusX = focusX;
        mLastFocusY = focusY;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mScaling = false;
    }
}
