package cn.hzw.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.hzw.doodle.core.IDoodle;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): a sticker item; size is its width in
 * image pixels, the height follows the bitmap's proportions.
 */
public class DoodleBitmap extends DoodleSelectableItemBase {

    private Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DoodleBitmap(IDoodle doodle, Bitmap bitmap, float size, float x, float y) {
        super(doodle, DoodlePen.BITMAP, doodle.getColor().copy(), size, x, y);
        mBitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mDoodle.refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public RectF getBounds() {
        if (mBitmap == null) {
            return new RectF(mX, mY, mX, mY);
        }
        float width = mSize * mScale;
        float height = width * mBitmap.getHeight() / mBitmap.getWidth();
        return new RectF(mX, mY, mX + width, mY + height);
    }
}
