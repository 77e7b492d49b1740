/*
 * Retrofit converter factory that hands every response body, whatever its target type, to
 * CSGsonResponseBodyConverter along with one Gson instance created in create(). Request bodies are
 * not overridden, so Converter.Factory's default null lets other factories handle them.
 */
package com.dravenor.teacher.net.factory;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Description:Gson 转换工厂，响应体交给 CSGsonResponseBodyConverter 解析
 *
 */
public class CSGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static CSGsonConverterFactory create() {
        return new CSGsonConverterFactory(new Gson());
    }

    private CSGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new CSGsonResponseBodyConverter<>(gson, type);
    }
}
