/*
 * Shows a full-screen, dimmed bottom sheet for changing the user's avatar: take a photo, pick one
 * from the album, or cancel. The two picture options hand work to the shared TakePictureManager
 * and register a callback. A successful pick is shown in the supplied CircleImageView through
 * Glide and, in most paths, passed to userUploadImage. That method posts the file together with
 * the saved login uid as a multipart request.
 */
package com.dravenor.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravenor.teacher.R;
import com.dravenor.teacher.api.me_setting.MeSettingServer;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;
import com.dravenor.teacher.utils.LogUtils;
import com.dravenor.teacher.utils.SpSetting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class MPoPuWindow extends PopupWindow implements View.OnClickListener {
    private TextView mTakePhoto,mAlbumPhoto,mCancel;
    public Context mContext;
    private TakePictureManager takePictureManager;
    private CircleImageView icon;
    public Activity mActivity;
    /**
     * The collaborators are stored before initView runs, because the click callbacks later rely on
     * takePictureManager, icon and mActivity.
     */
    public MPoPuWindow(Activity activity, TakePictureManager takePictureManager, CircleImageView icon) {
        this.takePictureManager = takePictureManager;
        this.icon = icon;
        this.mActivity = activity;
        initView(activity);
    }

    private void initView(Context context){
        this.mContext =  context;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.user_icon_popu, null);
        setContentView(contentView);

        mTakePhoto = contentView.findViewById(R.id.photo_take);
        mAlbumPhoto = contentView.findViewById(R.id.photo_album);
        mCancel = contentView.findViewById(R.id.photo_cancel);
        mTakePhoto.setOnClickListener(this);
        mAlbumPhoto.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // Matching the parent in both directions lets the translucent background dim the whole
        // screen behind the sheet.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //点击空白处时，隐藏掉pop窗口
        setTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the content, or the back key,
        // dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        //更新popwindow的状态
        update();
        //设置显示隐藏动画
        setAnimationStyle(R.style.popuwindow_from_bottom);
        //半透明黑色背景
        setBackgroundDrawable(new ColorDrawable(0x50000000));
    }

    /**
     * Acts as a toggle: calling it while the popup is already visible hides it instead of showing
     * it again.
     */
    public void showPopupWindow(View parent){
        if(!this.isShowing()){
            showAtLocation(parent, Gravity.BOTTOM,0,0);
        }else{
            dismiss();
        }
    }

    public void onClick(View v) {
        // One options object is shared by every Glide load below, so any failed image load falls
        // back to the default user_icon drawable.
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.user_icon);

        switch (v.getId()){
            case R.id.photo_take:
                takePictureManager.setTailor(1,1,300,300);
                takePictureManager.startTakeWayByCarema();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isCamera, File outFile, Uri outUri) {
                        userUploadImage(outFile);
                        Glide.with(mActivity).load(outFile).apply(options).into(icon);
                    }

                    // A camera failure falls back to the album picker, replacing the current
                    // callback; a success there only updates the icon and does not call
                    // userUploadImage.
                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {
                        takePictureManager.setTailor(1,1,300,300);
                        takePictureManager.startTakeWayByAlbum();
                        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                            @Override
                            public void successful(boolean isCamera, File outFile, Uri outUri) {

                                Glide.with(mActivity).load(outFile).apply(options).into(icon);
                            }

                            @Override
                            public void failed(int errorCode, List<String> deniedPermissions) {

                            }
                        });
                    }
                });
                // The popup closes at once; the picture result arrives later through the
                // registered callback, which still holds options, icon and mActivity.
                this.dismiss();
                break;
            case R.id.photo_album:
                takePictureManager.setTailor(1,1,300,300);
                takePictureManager.startTakeWayByAlbum();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isCamera, File outFile, Uri outUri) {

                        userUploadImage(outFile);
                        Glide.with(mActivity).load(outFile).apply(options).into(icon);
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {

                    }
                });
                this.dismiss();
                break;
            case R.id.photo_cancel:
                this.dismiss();
                break;
                default:
                    break;
        }
    }

    /**
     * Wraps the file as a form part named avatar, keeping its own file name, and sends the uid as
     * a separate text part. The request runs on an io thread and its result is observed on the
     * main thread. Failures are only logged and a success is ignored, so the icon keeps the new
     * local picture either way.
     */
    public void userUploadImage(File outFile){
        // 第一步  构建请求体
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), outFile);
        MultipartBody.Part body  = MultipartBody.Part.createFormData("avatar", outFile.getName(), requestFile);

        // Without a saved login there is no uid to send, so nothing is uploaded.
        if (SpSetting.loadLoginInfo() == null) {
            return;
        }
        // The uid comes from a second loadLoginInfo call; the null check just above is what stops
        // this line from getting a null login.
        String uid =  SpSetting.loadLoginInfo().getUid();
        RequestBody uidBody = RequestBody.create(MediaType.parse("multipart/form-data"),uid);

        // The base URL is set on the shared Retrofit client before the service is created, so the
        // request goes to the upload host.
        HttpUtils.getInstance().getRetrofitClient().setBaseUrl("http://upload.example/").service(MeSettingServer.class)
                .upLoadFileService(uidBody,body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxSubscriber<ResponseBody>() {
                    @Override
                    protected void onFailed(ResponeThrowable responeThrowable) {
                        LogUtils.e("TAG", "失败 ==== "+responeThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(ResponseBody result) {

                    }
                });

    }
}
