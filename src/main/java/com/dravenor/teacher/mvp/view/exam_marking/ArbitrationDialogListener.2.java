package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.parameter.RequestParameter;

class ArbitrationDialogListener implements AddArbitrationDialog.OnDialogListener {

    ArbitrationDialogListener(NewCopyDoodleActivity activity) {
        this.activity = activity;
    }
    final NewCopyDoodleActivity activity;

    @Override
    public void setOnConfirmListener(AddArbitrationDialog dialog) {
        String uId;
        // In review mode the uid comes from the reviewed entry. Otherwise nowProgress must be a
        // valid index into examIconBeanList, whose entries are ExamIconBean.
        if (activity.isReview) {
            uId = activity.reviewContentBean.getUid();
        } else {
            uId = ((ExamIconBean) activity.examIconBeanList.get(activity.nowProgress)).getUid();
        }
        String params = RequestParameter.addArbitrationParams(activity.ttId,uId,
                activity.order,activity.examId);
        activity.mPresenter.requestAddArbitration(params);
        // The dialog closes as soon as the request is sent, without waiting for its result.
        dialog.dismiss();
    }

    @Override
    public void setOnCancelListener(AddArbitrationDialog dialog) {
        dialog.dismiss();
    }
}
