package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

/**
 * Clears every stroke on the activity's doodle view; mDoodle is read at click time.
 */
class ClearDoodleClickListener implements View.OnClickListener{
    final CopyDoodleActivity activity;
    ClearDoodleClickListener(CopyDoodleActivity activity) { this.activity = activity; }
    @Override
    public void onClick(View v) {
        activity.mDoodle.clear();
    }
}
