/*
 * Clears the activity's doodle on each click; mDoodle is read at click time, so it must be set
 * before the first tap.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

class DoodleClearClickListener implements View.OnClickListener {

    DoodleClearClickListener(NewCopyDoodleActivity activity) {
        this.activity = activity;
    }
    final NewCopyDoodleActivity activity;
    @Override
    public void onClick(View v) {
        activity.mDoodle.clear();
    }
}
