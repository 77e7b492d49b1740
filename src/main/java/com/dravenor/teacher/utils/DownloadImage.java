package com.dravenor.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadImage {

    /**
     * Waits for the image, so it must not run on the main thread. Null when the request fails or
     * the body is not a decodable image.
     */
    public static Bitmap Picture_okhttp_bt(String url_image) {

        // 1、创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // 3、 创建Call对象
        Call call = mOkHttpClient.newCall(new Request.Builder().url(url_image).build());
        // 4、执行请求，等待响应
        try (Response response = call.execute()) {
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (IOException e) {
            // 请求失败
            e.printStackTrace();
            return null;
        }
    }
}
