/*
 * When the save reports back, calls the activity's resetRightScoreList, reaching the activity
 * through the ScoreClickListener that started the save.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.getSavedScoreInterface;

class ScoreSaveCallback implements getSavedScoreInterface {
    final ScoreClickListener scoreClickListener;

    ScoreSaveCallback(ScoreClickListener scoreClickListener) {
        this.scoreClickListener = scoreClickListener;
    }

    @Override
    public void getScoreinfo() {
        scoreClickListener.activity.resetRightScoreList();
    }
}
