package cn.hzw.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;
import cn.hzw.doodle.core.IDoodlePen;
import cn.hzw.doodle.core.IDoodleShape;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): one stroke, drawn with the pen, shape,
 * colour and size in force when it began, from the touch-down point to the last point (in image
 * coordinates).
 */
public class DoodlePath implements IDoodleItem {

    private final IDoodleShape mShape;
    private final float mSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mStartX;
    private final float mStartY;
    private float mEndX;
    private float mEndY;
    private boolean mMoved;

    /** A mosaic of the doodle's image: blocks of level × level pixels. */
    public static DoodleColor getMosaicColor(IDoodle doodle, int level) {
        Bitmap bitmap = doodle.getBitmap();
        int width = Math.max(1, bitmap.getWidth() / level);
        int height = Math.max(1, bitmap.getHeight() / level);
        Bitmap mosaic = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Matrix matrix = new Matrix();
        matrix.setScale((float) bitmap.getWidth() / width, (float) bitmap.getHeight() / height);
        return new DoodleColor(mosaic, matrix, level);
    }

    DoodlePath(DoodleView doodle, float x, float y) {
        IDoodlePen pen = doodle.getPen();
        mShape = doodle.getShape();
        mSize = doodle.getSize();
        mStartX = mEndX = x;
        mStartY = mEndY = y;
        mPath.moveTo(x, y);

        mPaint.setStrokeWidth(mSize);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(mShape == DoodleShape.FILL_CIRCLE || mShape == DoodleShape.FILL_RECT
                ? Paint.Style.FILL : Paint.Style.STROKE);
        if (pen == DoodlePen.ERASER || pen == DoodlePen.COPY) {
            // The eraser paints the original image back; the copy pen paints the image found at
            // the copy location, moved to where the stroke began.
            BitmapShader shader = new BitmapShader(doodle.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (pen == DoodlePen.COPY) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(x - doodle.getCopyX(), y - doodle.getCopyY());
                shader.setLocalMatrix(matrix);
            }
            mPaint.setShader(shader);
        } else {
            doodle.getColor().copy().config(mPaint);
        }
    }

    void lineTo(float x, float y) {
        if (x == mEndX && y == mEndY) {
            return;
        }
        mPath.lineTo(x, y);
        mEndX = x;
        mEndY = y;
        mMoved = true;
    }

    boolean hasMoved() {
        return mMoved;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mShape == DoodleShape.HAND_WRITE) {
            canvas.drawPath(mPath, mPaint);
        } else if (mShape == DoodleShape.LINE) {
            canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
        } else if (mShape == DoodleShape.ARROW) {
            double angle = Math.atan2(mEndY - mStartY, mEndX - mStartX);
            float head = mSize * 3;
            Path arrow = new Path();
            arrow.moveTo(mStartX, mStartY);
            arrow.lineTo(mEndX, mEndY);
            arrow.lineTo(mEndX - head * (float) Math.cos(angle - Math.PI / 6), mEndY - head * (float) Math.sin(angle - Math.PI / 6));
            arrow.moveTo(mEndX, mEndY);
            arrow.lineTo(mEndX - head * (float) Math.cos(angle + Math.PI / 6), mEndY - head * (float) Math.sin(angle + Math.PI / 6));
            canvas.drawPath(arrow, mPaint);
        } else if (mShape == DoodleShape.HOLLOW_CIRCLE || mShape == DoodleShape.FILL_CIRCLE) {
            canvas.drawCircle(mStartX, mStartY, (float) Math.hypot(mEndX - mStartX, mEndY - mStartY), mPaint);
        } else if (mShape == DoodleShape.HOLLOW_RECT || mShape == DoodleShape.FILL_RECT) {
            canvas.drawRect(Math.min(mStartX, mEndX), Math.min(mStartY, mEndY),
                    Math.max(mStartX, mEndX), Math.max(mStartY, mEndY), mPaint);
        }
    }
}
