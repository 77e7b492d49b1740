/*
 * Handles the three buttons of the activity's score list dialog. Reset restores the scores using
 * maxScore, and confirm dismisses the dialog, then saves with the activity's order, ttId and
 * examId. Close only dismisses.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

import com.dravenor.teacher.R;

class ScoreClickListener implements View.OnClickListener{
    final NewCopyDoodleActivity activity;
    final int maxScore;


    ScoreClickListener(NewCopyDoodleActivity activity,int maxScore) {
        this.activity = activity;
        this.maxScore = maxScore;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isreset:// 重置
                activity.scoreListDialog.resetScoreData(this.maxScore);
                break;
            case R.id.isright:// 保存
                activity.scoreListDialog.dismiss();
                // The callback reaches the activity through this listener, so the activity's score
                // list is reset after the save reports back.
                activity.scoreListDialog.setSaveScoreData(activity.order, activity.ttId, activity.examId, new ScoreSaveCallback(this));
                break;
            case R.id.channelview:// 关闭
                activity.scoreListDialog.dismiss();
                break;
        }
    }
}
