/*
 * Retrofit service for avatar upload and version checks. The upload is a multipart request and
 * returns the raw ResponseBody unparsed. The version check uses the same form-encoded info field
 * as the other services and is parsed into BaseRespone of UpdateResponse.
 */
package com.dravenor.teacher.api.me_setting;

import com.dravenor.teacher.api.Api;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MeSettingServer {
    @Multipart
    @POST(Api.USER_ICON_UPLOAD)
    Observable<ResponseBody> upLoadFileService(@Part("uid") RequestBody fileName, @Part MultipartBody.Part file);

    @POST(Api.VERSION_UPDATE)
    @FormUrlEncoded
    Observable<BaseRespone<UpdateResponse>> versionUpdateApi(@Field("info") String data);
}
