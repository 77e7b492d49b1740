/*
 * Dispatches the score dialog's button clicks by view id. The confirm button dismisses the dialog,
 * then saves the scores with the activity's order, ttId and examId, passing a SavedScoreCallback
 * that refers back to this listener. The third button only dismisses.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

import com.dravenor.teacher.R;

/**
 * Handles the score dialog's buttons. maxScore is the value passed to the reset action.
 */
class ScoreDialogClickListener implements View.OnClickListener {
    final CopyDoodleActivity activity;
    final int maxScore;

    ScoreDialogClickListener(CopyDoodleActivity activity, int maxScore){
        this.activity = activity;
        this.maxScore = maxScore;
    }
    @Override
    public void onClick(View v) {
        // Ids other than these three fall through and do nothing.
        switch (v.getId()) {
            case R.id.isreset:
                activity.scoreListDialog.resetScoreData(maxScore);
                break;

            case R.id.isright:
                activity.scoreListDialog.dismiss();
                activity.scoreListDialog.setSaveScoreData(activity.order, activity.ttId, activity.examId,new SavedScoreCallback(this));
                break;
            case R.id.channelview:
                activity.scoreListDialog.dismiss();
                break;
        }
    }
}
