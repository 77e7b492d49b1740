/*
 * Confirms or cancels the add-arbitration dialog for one of two activities; each constructor sets
 * its own activity field and leaves the other null. On confirm it picks the paper's uid, from
 * reviewContentBean in review mode or from the examIconBeanList entry at nowProgress otherwise. It
 * then builds the arbitration parameters with ttId, order and examId, asks that activity's
 * presenter to send them, and dismisses the dialog.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.parameter.RequestParameter;

class ArbitrationDialogListener implements AddArbitrationDialog.OnDialogListener{
    final CopyDoodleActivity activity;
    ArbitrationDialogListener(CopyDoodleActivity activity) {
        this.activity = activity;
        this.newCopyDoodleActivity = null;
    }

    ArbitrationDialogListener(NewCopyDoodleActivity activity) {
        this.activity = null;
        this.newCopyDoodleActivity = activity;
    }
    final NewCopyDoodleActivity newCopyDoodleActivity;

    @Override
    public void setOnConfirmListener(AddArbitrationDialog dialog) {
        // The NewCopyDoodleActivity field is checked first; when it is null, the other constructor
        // ran and activity is the one used below.
        if (newCopyDoodleActivity != null) {
            confirmForNewCopyDoodle(dialog);
            return;
        }
        String sonId = "";
        if (activity.isReview) {
            sonId = activity.reviewContentBean.getUid();
        } else {
            // nowProgress must be a valid index into examIconBeanList, or get throws before any
            // request is sent.
            sonId = activity.examIconBeanList.get(activity.nowProgress).getUid();
        }
        String addArbitrationParams = RequestParameter.addArbitrationParams(activity.ttId, sonId, activity.order, activity.examId);
        activity.mPresenter.requestAddArbitration(addArbitrationParams);
        dialog.dismiss();
    }

    private void confirmForNewCopyDoodle(AddArbitrationDialog dialog) {
        NewCopyDoodleActivity activity = newCopyDoodleActivity;
        String uId;
        if (activity.isReview) {
            uId = activity.reviewContentBean.getUid();
        } else {
            uId = activity.examIconBeanList.get(activity.nowProgress).getUid();
        }
        String params = RequestParameter.addArbitrationParams(activity.ttId,uId,
                activity.order,activity.examId);
        activity.mPresenter.requestAddArbitration(params);
        dialog.dismiss();
    }

    @Override
    public void setOnCancelListener(AddArbitrationDialog dialog) {
        dialog.dismiss();
    }
}
