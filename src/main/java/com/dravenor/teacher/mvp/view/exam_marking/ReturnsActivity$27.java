package com.dravenor.teacher.mvp.view.exam_marking;

import android.view.View;

import com.dravenor.teacher.R;

class ReturnsActivity$27 implements View.OnClickListener {
    final ReturnsActivity this$0;
    /**
     * Max score captured when the listener is built; a reset always uses this value, even if the
     * question's max score changes later.
     */
    final int val$finalMaxscore;

    ReturnsActivity$27(ReturnsActivity activity, int maxScore) {
        this.this$0 = activity;
        this.val$finalMaxscore = maxScore;
    }

    /**
     * One listener serves three buttons of the score list dialog; clicks from any other view id do
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isreset:
                this.this$0.scoreListDialog.resetScoreData(this.val$finalMaxscore);
                break;
            case R.id.isright:
                // The dialog is dismissed before the save starts, so it is already closed when the
                // save callback runs.
                this.this$0.scoreListDialog.dismiss();
                // Saves against the activity's current order, ttId and examId; on completion the
                // callback refreshes the right-hand score list.
                this.this$0.scoreListDialog.setSaveScoreData(this.this$0.order, this.this$0.ttId, this.this$0.examId, new ReturnsActivity$27$1(this));
                break;
            case R.id.channelview:
                this.this$0.scoreListDialog.dismiss();
        }

    }
}
