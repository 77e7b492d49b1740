/*
 * Click handler that wipes the activity's doodle content by calling clear on its mDoodle, which
 * must be set before any click.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

/**
 * 清空涂鸦
 */
class ReturnsDoodleClearListener implements View.OnClickListener {
    final ReturnsActivity activity;

    ReturnsDoodleClearListener(ReturnsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.mDoodle.clear();
    }
}
