/*
 * Passes a photo position together with two flags that say whether that photo is under review or
 * under arbitration. The single constructor sets all three values, and setters can change them
 * afterwards.
 */
package com.dravenor.teacher.mvp.view.exam_marking.rxbus_bean;

/**
 * 　　* 类描述：回调参数
 */

public class ReviewInfoBean {
    private boolean isReview;//是复核
    private int position;//照片位置
    private boolean isArbitration;//是仲裁

    /**
     * The parameter order differs from the field order: position comes first, then review, then
     * arbitration.
     */
    public ReviewInfoBean(int position, boolean isReview, boolean isArbitration) {
        this.position = position;
        this.isReview = isReview;
        this.isArbitration = isArbitration;
    }

    public boolean isReview() {
        return isReview;
    }

    public void setReview(boolean review) {
        isReview = review;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isArbitration() {
        return isArbitration;
    }

    public void setArbitration(boolean arbitration) {
        isArbitration = arbitration;
    }
}
