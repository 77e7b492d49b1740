package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

class ClearDoodleClickListener implements View.OnClickListener {
    final CopySSDoodleActivity activity;

    ClearDoodleClickListener(CopySSDoodleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Wipes the whole doodle in one tap; no confirmation here.
        activity.mDoodle.clear();
    }
}
