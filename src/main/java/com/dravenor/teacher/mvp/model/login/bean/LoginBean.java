/*
 * Serializable holder for the login reply's uid, username, code, time, tid and token, exposed
 * through getters only.
 */
package com.dravenor.teacher.mvp.model.login.bean;

import java.io.Serializable;

/**
 * 登录接口 Login/login 返回的数据。SpSetting 以 Java 序列化保存它，所以 serialVersionUID 固定。
 */
public class LoginBean implements Serializable {

    /**
     * Changing this value makes instances saved earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With no setters or constructor arguments, these fields can only be filled by deserialization
     * or by reflection.
     */
    private String uid;
    private String username;
    private String code;
    private String time;
    private String tid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getCode() {
        return code;
    }

    public String getTime() {
        return time;
    }

    public String getTid() {
        return tid;
    }

    public String getToken() {
        return token;
    }
}
