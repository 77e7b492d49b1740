/*
 * Holds one flag that says whether a bitmap save succeeded; the constructor sets it and the setter
 * can change it.
 */
package com.dravenor.teacher.mvp.view.exam_marking.rxbus_bean;

public class SaveBitmapInfo {
    public SaveBitmapInfo(boolean isSaveSuccess) {
        this.isSaveSuccess = isSaveSuccess;
    }

    private boolean isSaveSuccess;//是否保存成功

    public boolean isSaveSuccess() {
        return isSaveSuccess;
    }

    public void setSaveSuccess(boolean saveSuccess) {
        isSaveSuccess = saveSuccess;
    }
}
