package cn.hzw.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import cn.hzw.doodle.core.IDoodleColor;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): a plain colour, or a bitmap texture (a
 * repeated pattern, or a mosaic of the image with its level).
 */
public class DoodleColor implements IDoodleColor {

    public enum Type {
        COLOR, BITMAP
    }

    private final Type mType;
    private final int mColor;
    private final Bitmap mBitmap;
    private final Shader.TileMode mTileMode;
    private final Matrix mMatrix;
    private final int mLevel;

    public DoodleColor(int color) {
        this(Type.COLOR, color, null, null, null, 0);
    }

    public DoodleColor(Bitmap bitmap) {
        this(Type.BITMAP, 0, bitmap, Shader.TileMode.REPEAT, null, 0);
    }

    /** A mosaic: the small bitmap is stretched back by the matrix, without smoothing. */
    DoodleColor(Bitmap bitmap, Matrix matrix, int level) {
        this(Type.BITMAP, 0, bitmap, Shader.TileMode.CLAMP, matrix, level);
    }

    private DoodleColor(Type type, int color, Bitmap bitmap, Shader.TileMode tileMode, Matrix matrix, int level) {
        mType = type;
        mColor = color;
        mBitmap = bitmap;
        mTileMode = tileMode;
        mMatrix = matrix;
        mLevel = level;
    }

    public Type getType() {
        return mType;
    }

    public int getColor() {
        return mColor;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getLevel() {
        return mLevel;
    }

    @Override
    public void config(Paint paint) {
        if (mType == Type.COLOR) {
            paint.setShader(null);
            paint.setColor(mColor);
        } else {
            BitmapShader shader = new BitmapShader(mBitmap, mTileMode, mTileMode);
            if (mMatrix != null) {
                shader.setLocalMatrix(mMatrix);
                paint.setFilterBitmap(false);
            }
            paint.setColor(0xFF000000);
            paint.setShader(shader);
        }
    }

    @Override
    public IDoodleColor copy() {
        return new DoodleColor(mType, mColor, mBitmap, mTileMode, mMatrix == null ? null : new Matrix(mMatrix), mLevel);
    }
}
