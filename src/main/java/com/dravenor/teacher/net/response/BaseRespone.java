package com.dravenor.teacher.net.response;

/**
 * Description:服务器返回数据的统一外壳 {"err_code": int, "msg": String, "data": T}
 * err_code 为 0 表示成功，data 为具体业务数据。
 */
public class BaseRespone<T> {

    private int err_code;
    private String msg;
    private T data;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
