/*
 * Handles the add-arbitration dialog for ExamMarkingActivity. Confirm builds a request from the
 * activity's fields, passes it to the presenter and dismisses the dialog; cancel just dismisses
 * it.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.parameter.RequestParameter;

class ExamMarkingArbitrationListener implements AddArbitrationDialog.OnDialogListener {
    final ExamMarkingActivity activity;

    ExamMarkingArbitrationListener(ExamMarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setOnConfirmListener(AddArbitrationDialog dialog) {
        // The review flag chooses the source: review content while reviewing, or else the entry at
        // nowProgress, which must be within the list's range.
        String uid = activity.isReview ? activity.reviewContentBean.getUid() : activity.examIconBeanList.get(activity.nowProgress)
                .getUid();
        String param = RequestParameter.addArbitrationParams(activity.ttId, uid, activity.order, activity.examId);
        // The request goes out before the dialog closes, and nothing here waits for it to finish.
        activity.mPresenter.requestAddArbitration(param);
        dialog.dismiss();
    }

    @Override
    public void setOnCancelListener(AddArbitrationDialog dialog) {
        dialog.dismiss();
    }
}
