/*
 * Custom view that records touch input as Stroke objects and draws them over the view's
 * background. Touch events build currentStroke point by point, and ACTION_UP moves it into
 * strokes. onDraw replays every stroke in order inside an offscreen layer, so eraser strokes clear
 * ink only. The same strokes list is what getPathCount counts, what getDrawScreenshot renders and
 * what onSaveInstanceState writes to the FileHelper file, which onRestoreInstanceState reads back.
 */
package com.dravenor.teacher.view.canvas_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 批改画板：背景（setBackground 设置的试卷图片）上用画笔或橡皮写笔迹。
 * 橡皮只擦笔迹，不擦背景。画笔和橡皮都关闭时不处理触摸，外层 ScrollView 可以滑动。
 * 界面被回收前笔迹存到 FileHelper 的状态文件，重建时读回。
 */
public class FreeDrawView extends View {

    /**
     * 截图回调：onDrawCreated 在子线程回调（调用方在里面做同步上传），onDrawCreationError 在主线程回调
     */
    public interface DrawCreatorListener {
        /**
         * The bitmap is newly created for each request, and the view keeps no reference to it.
         */
        void onDrawCreated(Bitmap draw);

        void onDrawCreationError();
    }

    /**
     * Widths are in dp, scaled by screen density in the constructor: at density 2 the pen is 6px
     * and the eraser 48px.
     */
    private static final float PEN_WIDTH_DP = 3;
    private static final float ERASER_WIDTH_DP = 24;

    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used to move screenshot requests onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    //已画完的笔迹（画笔和橡皮按先后顺序）
    private final List<Stroke> strokes = new ArrayList<>();
    //正在画的一笔
    private Stroke currentStroke;
    /**
     * At most one of these is true after setToolsState.
     */
    private boolean penOn;
    private boolean eraserOn;

    public FreeDrawView(Context context) {
        this(context, null);
    }

    public FreeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setupPaint(penPaint, PEN_WIDTH_DP * density);
        penPaint.setColor(Color.RED);
        setupPaint(eraserPaint, ERASER_WIDTH_DP * density);
        // CLEAR turns covered pixels transparent; onDraw confines this to its own layer.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void setupPaint(Paint paint, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
    }

    /**
     * 设置工具：pen 为画笔，eraser 为橡皮，都为 false 时不能画。
     * 第三个参数所有调用方都传 false，这里不使用。
     */
    public void setToolsState(boolean pen, boolean eraser, boolean unused) {
        penOn = pen;
        // The pen wins when both are requested: (true, true) turns on the pen only.
        eraserOn = eraser && !pen;
    }

    /**
     * 画笔笔迹的条数（橡皮不算），0 表示没有批改笔迹
     */
    public int getPathCount(boolean includeCurrentlyDrawingPath) {
        int count = 0;
        for (Stroke stroke : strokes) {
            if (!stroke.eraser) {
                count++;
            }
        }
        // An in-progress stroke counts only when asked for, and only if it is a pen stroke.
        if (includeCurrentlyDrawingPath && currentStroke != null && !currentStroke.eraser) {
            count++;
        }
        return count;
    }

    /**
     * 清除所有笔迹
     */
    public void clearDrawAndHistory() {
        // Only memory is cleared; a saved state file stays until the next save, which then deletes
        // it, or until FileHelper.deleteSavedStateFile runs.
        strokes.clear();
        currentStroke = null;
        invalidate();
    }

    /**
     * 生成背景加笔迹的截图。在主线程画图，再在子线程回调 onDrawCreated。
     */
    public void getDrawScreenshot(final DrawCreatorListener listener) {
        // Off the main thread, the request reposts itself and returns at once; the work then
        // happens on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getDrawScreenshot(listener);
                }
            });
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            // Before layout the size is zero, and the error is reported synchronously on the main
            // thread.
            listener.onDrawCreationError();
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //截图要压成 JPEG，透明处先铺白色
        canvas.drawColor(Color.WHITE);
        // draw runs the full View pipeline, so both the background and onDraw's strokes land on
        // the bitmap.
        draw(canvas);
        // The listener runs on a new plain thread, so it may block, for example on an upload,
        // without holding the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onDrawCreated(bitmap);
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw beyond the background, so the layer is skipped.
        if (strokes.isEmpty() && currentStroke == null) {
            return;
        }
        //笔迹画在单独的图层上，橡皮的 CLEAR 只清掉笔迹，不清背景
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : strokes) {
            // Order matters: an eraser stroke clears pen strokes drawn before it, while later pen
            // strokes paint over the cleared area.
            canvas.drawPath(stroke.path, stroke.eraser ? eraserPaint : penPaint);
        }
        if (currentStroke != null) {
            canvas.drawPath(currentStroke.path, currentStroke.eraser ? eraserPaint : penPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!penOn && !eraserOn) {
            // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here,
            // leaving it to the parents.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //画的时候不让外层 ScrollView 抢走触摸
                getParent().requestDisallowInterceptTouchEvent(true);
                // The tool is captured at touch-down, so switching tools mid-stroke does not
                // change this stroke.
                currentStroke = new Stroke(eraserOn);
                currentStroke.addPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    // MOVE events batch several samples, and replaying the historical ones keeps
                    // fast strokes from becoming straight chords. Only the first pointer's
                    // coordinates are used.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentStroke.addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    currentStroke.addPoint(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.addPoint(event.getX(), event.getY());
                    // Only completed strokes enter the list, and only they are saved.
                    strokes.add(currentStroke);
                    currentStroke = null;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded rather than kept.
                currentStroke = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        invalidate();
        // Consuming the event keeps the later events of this gesture coming to this view.
        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A view without an id skips both saving and restoring, because the id names the file.
        if (getId() != NO_ID) {
            writeStateFile(FileHelper.getSavedStateFile(getContext(), getId()));
        }
        // The strokes live only in the file; superState is returned unchanged.
        return superState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (getId() != NO_ID) {
            readStateFile(FileHelper.getSavedStateFile(getContext(), getId()));
        }
    }

    private void writeStateFile(File file) {
        if (strokes.isEmpty()) {
            // An empty drawing deletes the file, so a later restore does not bring back old
            // strokes.
            file.delete();
            return;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            // The layout is the stroke count, then for each stroke an eraser flag, the number of
            // floats, and the floats as x,y pairs. One pen stroke of two points writes 1, false, 4
            // and four floats.
            out.writeInt(strokes.size());
            for (Stroke stroke : strokes) {
                out.writeBoolean(stroke.eraser);
                out.writeInt(stroke.points.size());
                for (float value : stroke.points) {
                    out.writeFloat(value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private void readStateFile(File file) {
        if (!file.exists()) {
            return;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Strokes are read into a temporary list that is swapped in only after the whole file
            // has been read. An IOException, such as from a truncated file, therefore leaves the
            // current strokes untouched.
            List<Stroke> saved = new ArrayList<>();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Stroke stroke = new Stroke(in.readBoolean());
                int size = in.readInt();
                // Reads size/2 pairs, matching the even counts that writeStateFile produces.
                for (int j = 0; j + 1 < size; j += 2) {
                    // Java evaluates arguments left to right, so the first float read is x;
                    // replaying through addPoint rebuilds the same Path as the original touches.
                    stroke.addPoint(in.readFloat(), in.readFloat());
                }
                saved.add(stroke);
            }
            strokes.clear();
            strokes.addAll(saved);
            invalidate();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
    }

    private void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 一笔：坐标点（x、y 交替）和由它们连成的平滑路径
     */
    private static class Stroke {
        final boolean eraser;
        /**
         * points keeps the raw coordinates for saving; path is the drawable form built from them.
         */
        final List<Float> points = new ArrayList<>();
        final Path path = new Path();
        private float lastX;
        private float lastY;

        Stroke(boolean eraser) {
            this.eraser = eraser;
        }

        void addPoint(float x, float y) {
            if (points.isEmpty()) {
                path.moveTo(x, y);
                //只点一下也画出一个点
                path.lineTo(x, y);
            } else {
                // Each new point adds a quadratic curve with the previous point as control, ending
                // halfway between the two. After (0,0) and (10,0), adding (10,10) runs from (5,0)
                // to (10,5), so the path stops short of the newest point.
                path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            }
            points.add(x);
            points.add(y);
            lastX = x;
            lastY = y;
        }
    }
}
