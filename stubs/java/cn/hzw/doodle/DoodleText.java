package cn.hzw.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleColor;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): a text item; size is the text size in
 * image pixels, one line per line break.
 */
public class DoodleText extends DoodleSelectableItemBase {

    private String mText;

    public DoodleText(IDoodle doodle, String text, float size, IDoodleColor color, float x, float y) {
        super(doodle, DoodlePen.TEXT, color, size, x, y);
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        mDoodle.refresh();
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColor.config(paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(mSize * mScale);
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = createPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        String[] lines = mText.split("\n");
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], mX, mY - metrics.ascent + i * lineHeight, paint);
        }
    }

    @Override
    public RectF getBounds() {
        Paint paint = createPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        String[] lines = mText.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return new RectF(mX, mY, mX + width, mY + lines.length * (metrics.descent - metrics.ascent));
    }
}
