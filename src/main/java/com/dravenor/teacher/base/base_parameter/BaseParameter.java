/*
 * Builds the common fields sent with each request: the client type, the app's version code, and
 * the current time in milliseconds, all as strings.
 */
package com.dravenor.teacher.base.base_parameter;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本数据
 */

public class BaseParameter <V extends BaseView, M extends BaseModel> {

    /**
     * 获取基本的请求参数
     *
     * @return
     */
    public static JSONObject getBaseParameter() {
        // The object is created before any put, so if a put throws, the caller gets it back with
        // the fields added so far rather than null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            //客户端类型
            jsonObject.put("client", "android");
            //客户端当前版本号
            jsonObject.put("versionNum", "" + DeviceUtils.getCurVersionCode());
            //客户端请求时间
            jsonObject.put("currentTime", "" + System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
