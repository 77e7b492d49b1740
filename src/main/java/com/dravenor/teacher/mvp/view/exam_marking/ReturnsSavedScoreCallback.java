/*
 * Save callback for the score dialog: when getScoreinfo is invoked, it reaches the activity
 * through the owning listener and calls resetRightScoreList.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.getSavedScoreInterface;

class ReturnsSavedScoreCallback implements getSavedScoreInterface {
    final ReturnsScoreDialogListener listener;

    ReturnsSavedScoreCallback(ReturnsScoreDialogListener listener) {
        this.listener = listener;
    }

    public void getScoreinfo() {
        this.listener.activity.resetRightScoreList();
    }
}
