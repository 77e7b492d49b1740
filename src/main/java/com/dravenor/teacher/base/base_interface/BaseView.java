package com.dravenor.teacher.base.base_interface;

/**
 * UI接口
 */

public interface BaseView {

    /**
     * 信息异常
     * @param error
     * @param code
     */
    void showErrorInfo(String error, int code, int type);

}
