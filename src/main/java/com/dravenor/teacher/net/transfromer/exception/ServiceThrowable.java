/*
 * An unchecked exception holding a business error code and message in public fields; its standard
 * Throwable message and cause stay empty.
 */
package com.dravenor.teacher.net.transfromer.exception;

/**
 * 处理在获取code错误之后的异常
 * 重写RuntimeException，构造函数让其满足业务需求。。。。
 */
public class ServiceThrowable extends RuntimeException {

    public int errorCode;
    public String msg;

    public ServiceThrowable(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
