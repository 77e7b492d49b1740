/*
 * Wraps a throwable as its cause and adds an error code and a display message.
 */
package com.dravenor.teacher.net.transfromer.exception;

public class ResponeThrowable extends Throwable {
    public int errorCode;
    public String msg;

    public ResponeThrowable(Throwable throwable, int code) {
        super(throwable);
        errorCode = code;
    }
}
