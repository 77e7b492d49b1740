/*
 * Turns a Retrofit response body into the requested type. When the JSON err_code is non-zero it
 * parses into a plain BaseRespone instead, so error replies whose data field has a different shape
 * still parse.
 */
package com.dravenor.teacher.net.factory;

import com.google.gson.Gson;
import com.dravenor.teacher.net.response.BaseRespone;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * Description:主要解析Gson数据，错误数据进行容错处理
 *
 */
public class CSGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {


    private final Gson gson;
    private Type type;

    public CSGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // string() reads the whole body once; the same text is then parsed first by JSONObject and
        // then by Gson.
        String response = value.string();
        JSONObject jsonObject = null;

        BaseRespone new_base = new BaseRespone();
        try {
            jsonObject = new JSONObject(response);
            int err_code = jsonObject.getInt("err_code");
            new_base.setErr_code(err_code);
            if(err_code != 0){
                new_base.setData(jsonObject.getString("data"));
                return (T) gson.fromJson(response, new_base.getClass());
            }

        } catch (JSONException e) {
            // A body that is not a JSON object, or that lacks an integer err_code, ends up here
            // and falls through to the normal parse into type.
            e.printStackTrace();
        }

        return gson.fromJson(response, type);
    }

}
