/*
 * Handles the add-arbitration dialog for CopySSDoodleActivity. Confirm reads the activity's
 * current state, sends an arbitration request through its presenter and closes the dialog; cancel
 * only closes it.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.parameter.RequestParameter;

class CopySSDoodleArbitrationListener implements AddArbitrationDialog.OnDialogListener {
    final CopySSDoodleActivity activity;

    CopySSDoodleArbitrationListener(CopySSDoodleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setOnConfirmListener(AddArbitrationDialog dialog) {
        // In review mode the uid comes from the review content; otherwise it is the list entry at
        // nowProgress, so nowProgress must be a valid index.
        String uid = activity.isReview ? activity.reviewContentBean.getUid() : activity.examIconBeanList.get(activity.nowProgress)
                .getUid();
        // The values are read at click time, so they reflect the question shown when the user
        // confirms.
        String param = RequestParameter.addArbitrationParams(activity.ttId, uid, activity.order, activity.examId);
        activity.mPresenter.requestAddArbitration(param);
        dialog.dismiss();
    }

    @Override
    public void setOnCancelListener(AddArbitrationDialog dialog) {
        dialog.dismiss();
    }
}
