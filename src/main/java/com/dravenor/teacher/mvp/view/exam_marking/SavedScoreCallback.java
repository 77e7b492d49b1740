/*
 * Called back once the score dialog has saved its scores; it runs resetRightScoreList on the
 * CopyDoodleActivity held by the ScoreDialogClickListener that created it.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.getSavedScoreInterface;

class SavedScoreCallback implements getSavedScoreInterface {
    final ScoreDialogClickListener listener;
    SavedScoreCallback(ScoreDialogClickListener listener){
        this.listener = listener;
    }
    @Override
    public void getScoreinfo() {
        listener.activity.resetRightScoreList();
    }
}
