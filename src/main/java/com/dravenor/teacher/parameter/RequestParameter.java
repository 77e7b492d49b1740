/*
 * Builds the JSON text bodies for the app's requests. Each static builder starts from
 * getBaseParameter(), puts its own keys on top and returns the object's string form. A
 * JSONException from a put is only printed, and the builder still returns whatever keys were added
 * before it. The key names are fixed strings here, so the server contract lives in these literals.
 */
package com.dravenor.teacher.parameter;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.base.base_parameter.BaseParameter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 网络请求参数
 */
public class RequestParameter extends BaseParameter<BaseView, BaseModel> {

    /**
     * Returns what getBaseParameter() gives, the same starting point every static builder below
     * uses.
     */
    public JSONObject getDefultParameter() {
        return getBaseParameter();
    }

    /**
     * 登录的请求参数
     */
    public static String LoginParams(String username, String password) {

        // A null username or password drops that key, because org.json's put with a null value
        // removes the mapping instead of writing JSON null.
        JSONObject parameter = getBaseParameter();
        try {
            parameter.put("username", username);
            parameter.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // toString gives compact JSON with no line breaks, which is the string the caller sends.
        return parameter.toString();

    }

    /**
     * 获取阅卷列表的请求参数
     */
    public static String examMarkingListParams(String uid) {

        JSONObject parameter = getBaseParameter();
        try {
            parameter.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter.toString();

    }

    /**
     * 获取题目列表的请求参数
     */
    public static String examTiMuListParams(String uid, String tt_id, String exam_id) {

        // All three ids are plain strings, so they are sent quoted even when they hold digits, for
        // example "exam_id":"12".
        JSONObject parameter = getBaseParameter();
        try {
            parameter.put("uid", uid);
            parameter.put("tt_id", tt_id);
            parameter.put("exam_id", exam_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter.toString();

    }

    /**
     * 获取阅卷界面的请求参数
     */
    public static String examMarkingIconParams(String order, String tt_id, String exam_id, String uid, String is_arbitration) {

        // is_arbitration is passed through as a string; this builder does not check or convert its
        // value.
        JSONObject parameter = getBaseParameter();
        try {
            parameter.put("order", order);
            parameter.put("tt_id", tt_id);
            parameter.put("exam_id", exam_id);
            parameter.put("uid", uid);
            parameter.put("is_arbitration", is_arbitration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter.toString();

    }

    /**
     * 获取试卷图片的请求参数
     */
    public static String examErrorPager(String tt_id, String order, String suid,String pid) {

        // suid and pid are sent next to tt_id and order, so the request names both the task slot
        // and the paper.
        JSONObject parameter = getBaseParameter();
        try {
            parameter.put("tt_id", tt_id);
            parameter.put("order", order);
            parameter.put("suid", suid);
            parameter.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter.toString();

    }

    /**
     * 上传分数的请求参数
     */
    public static String examScoreUploadParams(String tt_id, JSONArray score, String suid, String order, String is_arbitration, String is_double, String type,
                                               String tuid, String exam_id, String pid, int is_sign) {

        JSONObject p = getBaseParameter();
        try {
            p.put("tt_id", tt_id);
            // score is a JSONArray, so it is nested as a real JSON array rather than as its string
            // text.
            p.put("score", score);
            p.put("suid", suid);
            p.put("order", order);
            p.put("is_arbitration", is_arbitration);
            p.put("is_double", is_double);
            p.put("type", type);
            p.put("tuid", tuid);
            p.put("exam_id", exam_id);
            p.put("pid", pid);
            // is_sign is an int and is written as a JSON number, unlike the string fields; for
            // example, is_sign 1 and order "3" give "is_sign":1 and "order":"3".
            p.put("is_sign",is_sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p.toString();

    }

    /**
     * 申请仲裁的请求参数
     */
    public static String addArbitrationParams(String tt_id, String suid, String order, String exam_id) {

        JSONObject p = getBaseParameter();
        try {
            p.put("tt_id", tt_id);
            p.put("suid", suid);
            p.put("order", order);
            p.put("exam_id", exam_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p.toString();

    }

    /**
     * 检查版本更新
     */
    public static String checkVersionUpdateParams(String type) {

        JSONObject p = getBaseParameter();
        try {
            p.put("type", type);
            // app_type is always the literal "android", whatever the caller passes as type.
            p.put("app_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p.toString();
    }

    /**
     * 修改密码
     */
    public static String changePasswordParams(String uid, String old_pwd, String new_pwd) {

        JSONObject parameter = getBaseParameter();
        try {
            parameter.put("uid", uid);
            parameter.put("old_pwd", old_pwd);
            parameter.put("new_pwd", new_pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter.toString();

    }


    /**
     * 退单
     */
    public static String ReturnsParams(String tt_id, String order) {

        // Only tt_id and order are added; no user id is put here beyond what the base object
        // already holds.
        JSONObject parameter = getBaseParameter();
        try {
            parameter.put("tt_id", tt_id);
            parameter.put("order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter.toString();

    }

}
