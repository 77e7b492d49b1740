package com.dravenor.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadImage {
    /**
     * Shared by all calls and written only from the response callback. A failed request leaves it
     * unchanged.
     */
    private static Bitmap bitmap;

    public static Bitmap Picture_okhttp_bt(String url_image) {

        // 1、创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // 3、 创建Call对象
        Call call = mOkHttpClient.newCall(new Request.Builder().url(url_image).build());
        // 4、请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            // 请求失败执行的方法
            @Override
            public void onFailure(Call call, IOException e) {
            }

            // 请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread. decodeStream returns null if the body is
                // not a decodable image.
                bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            }
        });

        return bitmap;
    }
}
