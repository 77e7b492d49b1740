/*
 * Clears the doodle of whichever activity it was built with; each constructor sets one activity
 * and leaves the other null, and onClick checks the CopySSDoodleActivity field first.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

class ClearDoodleClickListener implements View.OnClickListener{
    final CopyDoodleActivity activity;
    ClearDoodleClickListener(CopyDoodleActivity activity) { this.activity = activity; this.ssActivity = null; }
    final CopySSDoodleActivity ssActivity;

    ClearDoodleClickListener(CopySSDoodleActivity activity) {
        this.activity = null;
        this.ssActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ssActivity != null) {
            ssActivity.mDoodle.clear();
            return;
        }
        activity.mDoodle.clear();
    }
}
