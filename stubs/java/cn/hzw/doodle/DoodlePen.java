package cn.hzw.doodle;

import cn.hzw.doodle.core.IDoodlePen;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): the pens. BRUSH draws with the colour,
 * COPY paints image content taken from the copy location, ERASER paints the original image back
 * over the ink, TEXT and BITMAP place text and sticker items, MOSAIC paints a pixelated image.
 */
public enum DoodlePen implements IDoodlePen {
    BRUSH,
    COPY,
    ERASER,
    TEXT,
    BITMAP,
    MOSAIC
}
