package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.parameter.RequestParameter;

class ArbitrationDialogListener implements AddArbitrationDialog.OnDialogListener{
    final CopyDoodleActivity activity;
    ArbitrationDialogListener(CopyDoodleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setOnConfirmListener(AddArbitrationDialog dialog) {
        // In review mode the answer id comes from reviewContentBean. Otherwise nowProgress must be
        // a valid index into examIconBeanList, whose items are ExamIconBean.
        String sonId = "";
        if (activity.isReview) {
            sonId = activity.reviewContentBean.getUid();
        } else {
            sonId = ((ExamIconBean) activity.examIconBeanList.get(activity.nowProgress)).getUid();
        }
        String addArbitrationParams = RequestParameter.addArbitrationParams(activity.ttId, sonId, activity.order, activity.examId);
        activity.mPresenter.requestAddArbitration(addArbitrationParams);
        // The dialog closes only after the arbitration request is issued; cancel closes it without
        // sending anything.
        dialog.dismiss();
    }

    @Override
    public void setOnCancelListener(AddArbitrationDialog dialog) {
        dialog.dismiss();
    }
}
