/*
 * Click handler shared by the score-list dialog's views, dispatching on view id. isreset calls
 * resetScoreData with maxScore. isright dismisses the dialog, then saves using the activity's
 * order, ttId and examId, with a callback that refreshes the activity's list. channelview only
 * dismisses, and other ids are ignored.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

import com.dravenor.teacher.R;

class ReturnsScoreDialogListener implements View.OnClickListener {
    final ReturnsActivity activity;
    final int maxScore;

    ReturnsScoreDialogListener(ReturnsActivity activity, int maxScore) {
        this.activity = activity;
        this.maxScore = maxScore;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isreset:
                this.activity.scoreListDialog.resetScoreData(this.maxScore);
                break;
            case R.id.isright:
                this.activity.scoreListDialog.dismiss();
                this.activity.scoreListDialog.setSaveScoreData(this.activity.order, this.activity.ttId, this.activity.examId, new ReturnsSavedScoreCallback(this));
                break;
            case R.id.channelview:
                this.activity.scoreListDialog.dismiss();
        }

    }
}
