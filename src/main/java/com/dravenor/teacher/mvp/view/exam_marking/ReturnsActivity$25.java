package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

/**
 * 清空涂鸦
 */
class ReturnsActivity$25 implements View.OnClickListener {
    /**
     * The activity whose doodle view this listener clears.
     */
    final ReturnsActivity this$0;

    ReturnsActivity$25(ReturnsActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Each click clears everything drawn on the doodle, with no confirmation step.
     */
    public void onClick(View v) {
        this.this$0.mDoodle.clear();
    }
}
