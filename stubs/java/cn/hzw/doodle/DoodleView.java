package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleColor;
import cn.hzw.doodle.core.IDoodleItem;
import cn.hzw.doodle.core.IDoodlePen;
import cn.hzw.doodle.core.IDoodleShape;
import cn.hzw.doodle.core.IDoodleTouchDetector;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): the doodle board. It shows the image
 * fitted to the view, moved, zoomed and turned by the user, with its items drawn over it in image
 * coordinates. Touches go to the touch detector (draw mode: the finger draws; edit mode: pan, zoom,
 * select). save() renders the image and its items at the image's own size.
 */
public class DoodleView extends FrameLayout implements IDoodle {

    /** Pen size, in units, until the caller sets one. */
    private static final float DEFAULT_SIZE = 6;

    private final Bitmap mBitmap;
    private final IDoodleListener mListener;

    private final List<IDoodleItem> mItems = new ArrayList<IDoodleItem>();
    private final List<IDoodleItem> mRedoItems = new ArrayList<IDoodleItem>();
    private IDoodleItem mCurrentItem;

    private IDoodlePen mPen = DoodlePen.BRUSH;
    private IDoodleShape mShape = DoodleShape.HAND_WRITE;
    private IDoodleColor mColor = new DoodleColor(Color.RED);
    private float mSize;

    private boolean mReady;
    private boolean mEditMode;
    private boolean mShowOriginal;
    private boolean mIsDrawableOutside;
    private boolean mEnableZoomer;
    private float mZoomerScale = 2.5f;
    private float mMinScale = 0.25f;
    private float mMaxScale = 5f;

    /** Scale that fits the (turned) image into the view; the user's zoom multiplies it. */
    private float mCenterScale = 1;
    private float mScale = 1;
    private float mTransX;
    private float mTransY;
    private int mRotation;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    private float mCopyX;
    private float mCopyY;

    private IDoodleTouchDetector mTouchDetector;
    private OnTouchListener mOnTouchListener;
    private boolean mTouching;
    private float mTouchX;
    private float mTouchY;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Calls none of the overridable setters. optimizeDrawing is accepted as the library takes it;
     * this stand-in always draws the items directly.
     */
    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
        super(context);
        mBitmap = bitmap;
        mListener = listener;
        mCopyX = bitmap.getWidth() / 2f;
        mCopyY = bitmap.getHeight() / 2f;
        mFramePaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
        if (!mReady && w > 0 && h > 0) {
            mReady = true;
            if (mSize <= 0) {
                mSize = DEFAULT_SIZE * getUnitSize();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onReady(DoodleView.this);
                }
            });
        }
    }

    private void updateMatrix() {
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        double radians = Math.toRadians(mRotation);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        float turnedW = bw * cos + bh * sin;
        float turnedH = bw * sin + bh * cos;
        if (getWidth() > 0 && getHeight() > 0) {
            mCenterScale = Math.min(getWidth() / turnedW, getHeight() / turnedH);
        }
        float scale = mCenterScale * mScale;
        mMatrix.reset();
        mMatrix.postTranslate(-bw / 2, -bh / 2);
        mMatrix.postScale(scale, scale);
        mMatrix.postRotate(mRotation);
        mMatrix.postTranslate(getWidth() / 2f + mTransX, getHeight() / 2f + mTransY);
        mMatrix.invert(mInverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDoodle(canvas);

        canvas.save();
        canvas.concat(mMatrix);
        float frameScale = 1 / (mCenterScale * mScale);
        for (IDoodleItem item : getAllItem()) {
            if (item instanceof DoodleSelectableItemBase && ((DoodleSelectableItemBase) item).isSelected()) {
                mFramePaint.setColor(Color.WHITE);
                mFramePaint.setStrokeWidth(4 * frameScale);
                canvas.drawRect(((DoodleSelectableItemBase) item).getBounds(), mFramePaint);
                mFramePaint.setColor(Color.BLUE);
                mFramePaint.setStrokeWidth(2 * frameScale);
                canvas.drawRect(((DoodleSelectableItemBase) item).getBounds(), mFramePaint);
            }
        }
        if (mPen == DoodlePen.COPY && !mEditMode) {
            mFramePaint.setColor(Color.BLUE);
            mFramePaint.setStrokeWidth(2 * frameScale);
            canvas.drawCircle(mCopyX, mCopyY, Math.max(mSize / 2, 10 * frameScale), mFramePaint);
        }
        canvas.restore();

        if (mEnableZoomer && mTouching && !mEditMode && mZoomerScale > 0) {
            float radius = Math.min(getWidth(), getHeight()) / 4f;
            float cx = radius;
            float cy = radius;
            if (mTouchX < 2 * radius && mTouchY < 2 * radius) {
                cx = getWidth() - radius;
            }
            canvas.save();
            Path clip = new Path();
            clip.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(clip);
            canvas.drawColor(Color.WHITE);
            canvas.translate(cx, cy);
            canvas.scale(mZoomerScale, mZoomerScale);
            canvas.translate(-mTouchX, -mTouchY);
            drawDoodle(canvas);
            canvas.restore();
            mFramePaint.setColor(Color.GRAY);
            mFramePaint.setStrokeWidth(2);
            canvas.drawCircle(cx, cy, radius, mFramePaint);
        }
    }

    /** The image and its items, as shown on screen. */
    private void drawDoodle(Canvas canvas) {
        canvas.save();
        canvas.concat(mMatrix);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (!mShowOriginal) {
            if (!mIsDrawableOutside) {
                canvas.clipRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            }
            for (IDoodleItem item : getAllItem()) {
                item.draw(canvas);
            }
            IDoodleItem current = mCurrentItem;
            if (current != null) {
                current.draw(canvas);
            }
        }
        canvas.restore();
    }

    /** The given listener sees each touch first; the doodle then handles it whatever it returns. */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mOnTouchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(this, event);
        }
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        mTouchX = event.getX();
        mTouchY = event.getY();
        if (mTouchDetector != null) {
            mTouchDetector.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    public void setDefaultTouchDetector(IDoodleTouchDetector touchDetector) {
        mTouchDetector = touchDetector;
    }

    // ---- used by the touch listener and items of this package ----

    PointF toBitmapPoint(float x, float y) {
        float[] point = {x, y};
        mInverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** The image's bounds on screen. */
    RectF getDoodleBound() {
        RectF bound = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(bound);
        return bound;
    }

    float getDoodleScale() {
        return mScale;
    }

    /** Zooms about a point of the view, which keeps showing the same image point. */
    void setDoodleScale(float scale, float pivotX, float pivotY) {
        PointF pivot = toBitmapPoint(pivotX, pivotY);
        mScale = Math.max(mMinScale, Math.min(mMaxScale, scale));
        updateMatrix();
        float[] moved = {pivot.x, pivot.y};
        mMatrix.mapPoints(moved);
        translateDoodle(pivotX - moved[0], pivotY - moved[1]);
    }

    void translateDoodle(float dx, float dy) {
        mTransX += dx;
        mTransY += dy;
        updateMatrix();
        invalidate();
    }

    void setCurrentItem(IDoodleItem item) {
        mCurrentItem = item;
        invalidate();
    }

    float getCopyX() {
        return mCopyX;
    }

    float getCopyY() {
        return mCopyY;
    }

    void setCopyLocation(float x, float y) {
        mCopyX = x;
        mCopyY = y;
        invalidate();
    }

    // ---- IDoodle ----

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public float getUnitSize() {
        return getResources().getDisplayMetrics().density / mCenterScale;
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public void setSize(float paintSize) {
        mSize = paintSize;
        invalidate();
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public void setPen(IDoodlePen pen) {
        mPen = pen;
        invalidate();
    }

    public IDoodleShape getShape() {
        return mShape;
    }

    @Override
    public void setShape(IDoodleShape shape) {
        mShape = shape;
        invalidate();
    }

    @Override
    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public void setColor(IDoodleColor color) {
        mColor = color;
        invalidate();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        invalidate();
    }

    public boolean isEnableZoomer() {
        return mEnableZoomer;
    }

    public void enableZoomer(boolean enable) {
        mEnableZoomer = enable;
        invalidate();
    }

    @Override
    public void setZoomerScale(float scale) {
        mZoomerScale = scale;
        invalidate();
    }

    @Override
    public boolean isDrawableOutside() {
        return mIsDrawableOutside;
    }

    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mIsDrawableOutside = isDrawableOutside;
        invalidate();
    }

    /** A new item also drops what could be redone. */
    @Override
    public void addItem(IDoodleItem doodleItem) {
        synchronized (mItems) {
            mItems.add(doodleItem);
            mRedoItems.clear();
        }
        invalidate();
    }

    @Override
    public void removeItem(IDoodleItem doodleItem) {
        synchronized (mItems) {
            mItems.remove(doodleItem);
        }
        invalidate();
    }

    @Override
    public void topItem(IDoodleItem item) {
        synchronized (mItems) {
            if (mItems.remove(item)) {
                mItems.add(item);
            }
        }
        invalidate();
    }

    @Override
    public void bottomItem(IDoodleItem item) {
        synchronized (mItems) {
            if (mItems.remove(item)) {
                mItems.add(0, item);
            }
        }
        invalidate();
    }

    /** A copy, safe to read on any thread. */
    @Override
    public List<IDoodleItem> getAllItem() {
        synchronized (mItems) {
            return new ArrayList<IDoodleItem>(mItems);
        }
    }

    @Override
    public int getItemCount() {
        synchronized (mItems) {
            return mItems.size();
        }
    }

    public int getRedoItemCount() {
        synchronized (mItems) {
            return mRedoItems.size();
        }
    }

    @Override
    public void refresh() {
        postInvalidate();
    }

    /** Removes every item; this cannot be undone. */
    @Override
    public void clear() {
        synchronized (mItems) {
            mItems.clear();
            mRedoItems.clear();
        }
        invalidate();
    }

    /** Takes back the last item; returns false when there is none. */
    @Override
    public boolean undo() {
        synchronized (mItems) {
            if (mItems.isEmpty()) {
                return false;
            }
            mRedoItems.add(mItems.remove(mItems.size() - 1));
        }
        invalidate();
        return true;
    }

    /** Puts back up to step undone items; returns false when there was none. */
    @Override
    public boolean redo(int step) {
        boolean redone = false;
        synchronized (mItems) {
            for (int i = 0; i < step && !mRedoItems.isEmpty(); i++) {
                mItems.add(mRedoItems.remove(mRedoItems.size() - 1));
                redone = true;
            }
        }
        invalidate();
        return redone;
    }

    @Override
    public void setShowOriginal(boolean justDrawOriginal) {
        mShowOriginal = justDrawOriginal;
        invalidate();
    }

    @Override
    public int getDoodleRotation() {
        return mRotation;
    }

    @Override
    public void setDoodleRotation(int degree) {
        mRotation = degree;
        updateMatrix();
        invalidate();
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    /**
     * Renders the image with all items at the image's own size on a worker thread and hands it to
     * IDoodleListener.onSaved, for every call and from any thread.
     */
    @Override
    public void save() {
        final List<IDoodleItem> items = getAllItem();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap saved = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(saved);
                canvas.drawBitmap(mBitmap, 0, 0, null);
                for (IDoodleItem item : items) {
                    item.draw(canvas);
                }
                mListener.onSaved(DoodleView.this, saved, new Runnable() {
                    @Override
                    public void run() {
                        // Nothing waits for this: every save() delivers its own bitmap.
                    }
                });
            }
        }, "doodle-save").start();
    }
}
