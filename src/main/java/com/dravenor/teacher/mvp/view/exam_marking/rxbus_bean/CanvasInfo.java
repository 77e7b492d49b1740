/*
 * Carries one canvas event from the exam marking screen: either a tap, with its label and press
 * coordinates, or a mode change covering drag, eraser, reset and bitmap saving. Each constructor
 * fills only its own group of fields and leaves the other group at false, 0 or null, so a reader
 * should check the flags of the kind of event it expects.
 */
package com.dravenor.teacher.mvp.view.exam_marking.rxbus_bean;

public class CanvasInfo {
    /**
     * Press coordinates, set by the tap constructor or the setters; they stay 0 for a mode event.
     */
    private float downX, downY;

    private boolean isCanvasClick = false;//默认点击状态
    //是否进入拖动模式
    private boolean isMove = false;

    /**
     * Mode flags, set together by the four-flag constructor; they start false.
     */
    private boolean isEraser, isReset, saveBitmap;

    public CanvasInfo() {
    }

    /**
     * Tap event: x and y become downX and downY, and the four mode flags stay false.
     */
    public CanvasInfo(int position, boolean isCanvasClick, String lable, float x, float y) {
        this.isCanvasClick = isCanvasClick;
        this.lable = lable;
        this.downX = x;
        this.downY = y;
    }

    /**
     * Mode event: the label stays null and both coordinates stay 0.
     */
    public CanvasInfo(boolean isMove, boolean isEraser, boolean isReset, boolean saveBitmap) {
        this.isMove = isMove;
        this.isEraser = isEraser;
        this.isReset = isReset;
        this.saveBitmap = saveBitmap;
    }

    public boolean isSaveBitmap() {
        return saveBitmap;
    }

    public void setSaveBitmap(boolean saveBitmap) {
        this.saveBitmap = saveBitmap;
    }

    public boolean isEraser() {
        return isEraser;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    private String lable;


    public boolean isCanvasClick() {
        return isCanvasClick;
    }

    public void setCanvasClick(boolean canvasClick) {
        isCanvasClick = canvasClick;
    }


    public boolean isMove() {
        return isMove;
    }

    public void setMove(boolean move) {
        isMove = move;
    }


    public float getDownX() {
        return downX;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }
}
