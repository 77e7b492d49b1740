package cn.hzw.doodle.core;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): the doodle board's interface, holding
 * the image, its items (strokes, shapes, text, stickers) and the current pen, shape, colour and size.
 */
public interface IDoodle {

    /** The image being marked. */
    Bitmap getBitmap();

    /** Size of one display unit (1 dp on screen) in image pixels. */
    float getUnitSize();

    float getSize();

    void setSize(float paintSize);

    IDoodlePen getPen();

    void setPen(IDoodlePen pen);

    void setShape(IDoodleShape shape);

    IDoodleColor getColor();

    void setColor(IDoodleColor color);

    void setZoomerScale(float scale);

    boolean isDrawableOutside();

    void setIsDrawableOutside(boolean isDrawableOutside);

    void addItem(IDoodleItem doodleItem);

    void removeItem(IDoodleItem doodleItem);

    void topItem(IDoodleItem item);

    void bottomItem(IDoodleItem item);

    List<IDoodleItem> getAllItem();

    int getItemCount();

    void refresh();

    void clear();

    boolean undo();

    boolean redo(int step);

    void setShowOriginal(boolean justDrawOriginal);

    int getDoodleRotation();

    void setDoodleRotation(int degree);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    /** Renders the image with all items at the image's resolution and hands it to the listener. */
    void save();
}
