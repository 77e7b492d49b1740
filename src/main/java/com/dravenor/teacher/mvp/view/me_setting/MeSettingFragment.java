/*
 * Backs the teacher's personal settings screen. onInitView creates the photo helper and loading
 * dialog and fills in the avatar and name, and onEvent wires the rows to throttled click handlers.
 * A row either shows a toast, opens another activity, starts a version check through the
 * presenter, shows a contact dialog, or clears saved credentials and hands logout to the host
 * activity. The presenter answers through getVersionUpdate, which compares the server version with
 * the installed one, or through showErrorInfo. Activity and permission results are passed on to
 * the shared TakePictureManager.
 */
package com.dravenor.teacher.mvp.view.me_setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseFragment;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.dialog.CustomServiceDialog;
import com.dravenor.teacher.dialog.NetworkLoadDialog;
import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.mvp.model.me_setting.logic.MeSettingLogic;
import com.dravenor.teacher.mvp.presenter.me_setting.impl.MeSettingImpl;
import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.MeSettingContractor;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.mvp.view.login.AgreementActivity;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.mvp.view.me_setting.activity.AboutUsActivity;
import com.dravenor.teacher.mvp.view.me_setting.activity.ChangePasswordActivity;
import com.dravenor.teacher.mvp.view.me_setting.activity.UpdateActivity;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.utils.DeviceUtils;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.SpSetting;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.UiUtils;
import com.dravenor.teacher.view.CircleImageView;
import com.dravenor.teacher.view.MPoPuWindow;
import com.dravenor.teacher.view.TakePictureManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The generic arguments give the presenter and logic types used by BaseFragment; mPresenter is not
 * declared here, so it comes from the base class.
 */
public class MeSettingFragment extends BaseFragment<MeSettingImpl, MeSettingLogic> implements MeSettingContractor.View {


    @BindView(R.id.change_password)
    RelativeLayout change_password;
    @BindView(R.id.lianxiwomen)
    RelativeLayout lianxiwomen;
    @BindView(R.id.banbengengxin)
    RelativeLayout banbengengxin;
    @BindView(R.id.loginout)
    RelativeLayout loginout;
    @BindView(R.id.guanyuwomen)
    RelativeLayout guanyuwomen;

    @BindView(R.id.teacher_name)
    TextView teacher_name;//老师姓名
    @BindView(R.id.teacher_text)
    TextView teacher_text;//老师科目
    @BindView(R.id.setting)
    TextView setting;//设置
    @BindView(R.id.my_student)
    TextView my_student;//我的学生
    @BindView(R.id.xinxizhongxin)
    TextView xinxizhongxin;//信息中心
    @BindView(R.id.head_portraits)
    CircleImageView head_portraits;//头像
    @BindView(R.id.license)
    RelativeLayout license;//用户许可协议
    @BindView(R.id.power)
    RelativeLayout power;//隐私政策
    @BindView(R.id.settingview)
    LinearLayout settingview;//设置
    /**
     * A new dialog is built on each contact click, and its listener reads this field to dismiss
     * the dialog after handling a choice.
     */
    private CustomServiceDialog customServiceDialog;

    //拍照和头像选择
    private TakePictureManager takePictureManager;
    private MPoPuWindow puWindow;

    /**
     * settingBitmap checks this as the first remote avatar source, before iconUrl.
     */
    private String imgUrl;

    /**
     * Holds the avatar decoded from local storage by readImage, or null when there is no usable
     * file.
     */
    private Bitmap bitmap;
    private String iconName;
    private String iconUrl;
    private NetworkLoadDialog networkLoadDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_setting;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        // onActivityResult and onRequestPermissionsResult dereference this helper, so it must
        // exist before either callback is delivered.
        takePictureManager = new TakePictureManager(getActivity());

        networkLoadDialog = new NetworkLoadDialog(getActivity());

        // Needs the bound views and the saved login info, because it writes into head_portraits
        // and teacher_name.
        settingBitmap();
    }

    @Override
    protected void lazyLoadDate() {

    }

    @Override
    protected void onEvent() {
        initListener();
    }

    @SuppressLint("CheckResult")
    private void initListener() {

        // Each click stream uses throttleFirst(500 ms). The first tap passes, and further taps
        // within the next 500 ms are dropped, so a double tap opens one screen or dialog, not two.
        RxView.clicks(settingview)//设置功能未开通
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    ToastUtils.showToast(getActivity(), "暂未开放");
                });

        // The empty consumer means avatar taps are throttled and then ignored.
        RxView.clicks(head_portraits)//用户头像，点击暂不处理
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                });

        RxView.clicks(setting)//设置功能未开通
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    ToastUtils.showToast(getActivity(), "该功能暂未开通");
                });

        RxView.clicks(my_student)//我的学生功能未开通
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    ToastUtils.showToast(getActivity(), "该功能暂未开通");
                });

        RxView.clicks(xinxizhongxin)//信息中心功能未开通
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    ToastUtils.showToast(getActivity(), "该功能暂未开通");
                });

        RxView.clicks(change_password)//修改密码
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    IntentUtil.startActivity(getActivity(), ChangePasswordActivity.class);
                });

        RxView.clicks(banbengengxin)//版本更新
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    versionUpdate();
                });

        RxView.clicks(lianxiwomen)//联系我们
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    showCustomServiceDialog();
                });

        RxView.clicks(guanyuwomen)//关于我们
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    IntentUtil.startActivity(getActivity(), AboutUsActivity.class);
                });

        RxView.clicks(loginout)//退出登录
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Both stored credential keys are overwritten with null before the host
                    // activity is told to finish, and other readers must use these exact key
                    // strings. The cast below throws ClassCastException if the host is not
                    // MainActivity.
                    SPUtils.saveString(UiUtils.getContext(), "userAccount_teacther", null);
                    SPUtils.saveString(UiUtils.getContext(), "userPasword_teacther", null);
                    ((MainActivity) getActivity()).finishview();
                });

        RxView.clicks(license)//用户许可协议
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // AgreementActivity gets its choice from the Type extra. This row and the
                    // privacy row differ only in this value: "xieyi" here, "zhengce" there.
                    Map<String, String> map = new HashMap<>();
                    map.put("Type", "xieyi");
                    IntentUtil.startActivity(getActivity(), AgreementActivity.class, map);

                });

        RxView.clicks(power)//隐私政策
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("Type", "zhengce");
                    IntentUtil.startActivity(getActivity(), AgreementActivity.class, map);
                });
    }

    /**
     * Builds a fresh dialog on each call. Its single listener branches on the clicked view id, and
     * any id other than the two handled falls through with no action.
     */
    private void showCustomServiceDialog() {
        customServiceDialog = new CustomServiceDialog(getActivity(), R.style.CustomDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.phone_custom_service:
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:4000000000");
                        intent.setData(data);
                        startActivity(intent);
                        try {
                            // Pauses the calling thread for 100 ms before dismissing. An interrupt
                            // is only printed, and the dismissal still follows.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        customServiceDialog.dismiss();
                        break;
                    case R.id.qq_custom_service:
                        Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "mqqwpa://im/chat?chat_type=wpa&uin=" + "10001"));
                        PackageManager packageManager = getActivity().getPackageManager();
                        // With MATCH_DEFAULT_ONLY, resolveActivity returns null when no installed
                        // activity handles the URI. Checking first avoids the
                        // ActivityNotFoundException that startActivity would throw, and shows the
                        // toast instead.
                        ResolveInfo resolveInfo = packageManager.resolveActivity(qqIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfo != null) {
                            startActivity(qqIntent);
                        } else {
                            ToastUtils.showToast(getActivity(), "检测到您未安装QQ,请安装应用后重试!");
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        customServiceDialog.dismiss();
                        break;
                }
            }
        });
        customServiceDialog.show();
    }

    private void versionUpdate() {
        // The request string is built from the literal argument. The reply comes back through
        // getVersionUpdate, or through showErrorInfo on failure.
        String params = RequestParameter.checkVersionUpdateParams("2");
        mPresenter.requestVersionUpdate(params);
    }

    //显示头像选择弹窗
    private void showUserIconPopu(final CircleImageView mUserIcon) {
        // Each call builds a new popup tied to the shared TakePictureManager and the given image
        // view, and anchors it to that view.
        puWindow = new MPoPuWindow(getActivity(), takePictureManager, mUserIcon);
        puWindow.showPopupWindow(mUserIcon);
    }

    /**
     * 设置头像和老师姓名
     */
    private void settingBitmap() {
        RequestOptions options = new RequestOptions();
        // Glide shows this drawable if a remote load fails, the same image used when no source
        // exists at all.
        options.error(R.drawable.round_login);
        // Lookup order is the local file, then imgUrl, then iconUrl, then the bundled drawable,
        // and the first available source wins. For example, with no file and only iconUrl set,
        // Glide loads iconUrl.
        bitmap = readImage();
        if (bitmap != null) {
            head_portraits.setImageBitmap(bitmap);
        } else {
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                Glide.with(context).load(imgUrl).apply(options).into(head_portraits);
            } else {
                if (iconUrl != null && !TextUtils.isEmpty(iconUrl)) {
                    Glide.with(context).load(iconUrl).apply(options).into(head_portraits);
                } else {
                    head_portraits.setImageResource(R.drawable.round_login);
                }
            }
        }
        // loadLoginInfo must return a non-null bean here, or getUsername throws
        // NullPointerException.
        LoginBean loginBean = SpSetting.loadLoginInfo();
        teacher_name.setText(loginBean.getUsername());
    }

    /**
     * 读取照片
     *
     * @return 本地保存的头像，不存在时为null
     */
    private Bitmap readImage() {
        File file = null;
        // When external storage is mounted, the app's own external files directory is used;
        // otherwise the internal files directory is used.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //如果有SD卡，就用它
            file = getContext()
                    .getExternalFilesDir("");
        } else {
            //没有SD卡就用内存的
            file = getContext().getFilesDir();
        }
        // The file name is the user's uid plus ".jpg" (uid 42 gives 42.jpg), so each account on
        // the device reads its own avatar.
        String imageName = SpSetting.loadLoginInfo().getUid() + ".jpg";
        File picFile = new File(file, imageName);
        if (picFile.exists()) {
            // decodeFile returns null for a file it cannot decode, which settingBitmap treats the
            // same as a missing file.
            return BitmapFactory.decodeFile(picFile.getAbsolutePath());
        }
        return null;
    }

    //-------------------------------------------------

    @Override
    public BaseView getmView() {
        // The presenter calls back into the fragment itself as its view.
        return this;
    }

    /**
     * Every error message is toasted. Code 1002 is handled as a login from another place: the
     * login screen opens and the host activity finishes.
     */
    @Override
    public void showErrorInfo(String msg, int code, int type) {

        ToastUtils.showToast(context, msg);
        if (code == 1002) {
            ToastUtils.showToast(getActivity(), "账户在其他地点登陆请重新登陆");
            IntentUtil.startActivity(getActivity(), LoginActivity.class);
            // Because the host activity finishes after LoginActivity starts, pressing back from
            // the login screen cannot return to it.
            getActivity().finish();//弹出登陆界面
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so base handling is kept. Then the result goes to the
        // TakePictureManager, so it can complete a capture or pick it started.
        takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes grant results on so the TakePictureManager can continue or abandon the action
        // that needed the permission.
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void getVersionUpdate(UpdateResponse updateResponse) {
        // The version string is parsed as a double and truncated, so "12.0" gives 12 and "12.9"
        // also gives 12. A non-numeric string throws NumberFormatException. Only a strictly
        // greater code opens UpdateActivity; an equal code shows the up-to-date toast.
        int newVersionCode = (int) Double.parseDouble(updateResponse.getVersion());
        if (newVersionCode > DeviceUtils.getCurVersionCode()) {
            Map<String, String> map = new HashMap<>();
            // The raw version string is passed on, not the truncated int, and every extra goes as
            // a string.
            map.put("versionCode", updateResponse.getVersion());
            map.put("versionName", updateResponse.getVersion_name());
            map.put("content", updateResponse.getContent());
            map.put("url", updateResponse.getUrl());
            map.put("fileSize", updateResponse.getFile_size());
            IntentUtil.startActivity(getActivity(), UpdateActivity.class, map);
        } else {
            ToastUtils.showToast(getActivity(), "当前是最新版本！");
        }
    }

}
