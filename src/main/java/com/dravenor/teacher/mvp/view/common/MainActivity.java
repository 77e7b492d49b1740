/*
 * Main screen hosting two fragments behind a bottom radio group, a marking fragment and a settings
 * fragment. onInitView styles the status bar, resizes two tab icons, checks the second button,
 * then builds the fragment list, attaches the listener and shows the first fragment.
 * checkedFragment maps a radio id to a list index, and switchFragment adds or shows that fragment
 * while hiding the one last shown. Exiting takes two back presses within two seconds, and error
 * code 1002 returns to login.
 */
package com.dravenor.teacher.mvp.view.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.BaseFragment;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.dialog.CommonDialog;
import com.dravenor.teacher.mvp.view.home.NewMarkingFragment;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.mvp.view.me_setting.MeSettingFragment;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.SpSetting;
import com.dravenor.teacher.utils.ToastUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements BaseView {

    @BindView(R.id.common_head_center)
    TextView common_Head_Center;
    @BindView(R.id.main_rg)
    RadioGroup mainRg;
    @BindView(R.id.main_rb1)
    RadioButton mainRb1;
    @BindView(R.id.main_rb2)
    RadioButton mainRb2;
    @BindView(R.id.main_rb3)
    RadioButton mainRb3;
    @BindView(R.id.main_rb4)
    RadioButton mainRb4;
    private Unbinder unbinder;
    private int position;
    private ArrayList<BaseFragment> fragments;
    private FragmentTransaction transaction;
    /**
     * Fragment shown by the last switchFragment call, hidden on the next switch; null before the
     * first one.
     */
    private Fragment fragment;
    private BaseFragment currentFragment;
    private NewMarkingFragment newMarkingFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long exitTime;

    @Override
    public void onInitView(Bundle savedInstanceState) {
        //设置状态栏颜色
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_1aa97b));
        //设置深色模式,文字颜色为深色
        StatusBarUtil.setDarkMode(this);

        changeImageSize();
        // The listener is not attached yet, so this check fires no callback; initData shows the
        // first fragment itself.
        mainRg.check(R.id.main_rb2);
        initData();

    }

    private void changeImageSize() {
        Drawable markingDrawable = getResources().getDrawable(R.drawable.rb_marking_selector);
        // Fixes the icon at 69 by 69 pixels, since setCompoundDrawables draws with the bounds as
        // set.
        markingDrawable.setBounds(0, 0, 69, 69);
        mainRb2.setCompoundDrawables(null, markingDrawable, null, null);
        Drawable examDrawable = getResources().getDrawable(R.drawable.rb_exam_selector);
        examDrawable.setBounds(0, 0, 69, 69);
        mainRb4.setCompoundDrawables(null, examDrawable, null, null);
    }

    /**
     * Builds an agreement dialog the back key can't dismiss; accepting stores isPowerLicence as
     * yes, the flag WelcomeActivity checks, and declining opens login and finishes this activity.
     */
    private void initPowerLicenseDialog() {

        CommonDialog dialog = new CommonDialog(this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;    //false的话返回键可以取消dialog，要设true
            }
        });
        dialog.setMessage("在使用本软件之前请认真阅读并了解《用户协议》和《隐私政策》")
                .setTitle("服务协议与隐私政策").setSingle(false)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        SPUtils.saveString(MainActivity.this, "isPowerLicence", "yes");

                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
                        MainActivity.this.finish();
                    }
                }).show();
    }

    private void initData() {
        initFragment();
        initListener();
        // Fragments must exist before checkedFragment indexes into them.
        checkedFragment(R.id.main_rb2);

    }


    private void initListener() {
        mainRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                checkedFragment(checkedId);
            }
        });

    }

    private void checkedFragment(int checkedId) {

        // Any other id, such as the first or third button, leaves position unchanged, so the
        // previously chosen fragment is shown again.
        switch (checkedId) {
            case R.id.main_rb2: {
                StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_1aa97b));
                //设置深色模式,文字颜色为深色
                StatusBarUtil.setDarkMode(this);
                position = 0;
            }
            break;
            case R.id.main_rb4: {
                StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_00cd5d));
                //设置深色模式,文字颜色为深色
                StatusBarUtil.setDarkMode(this);
                position = 1;
            }
            break;
            default: {
            }
            break;
        }
        currentFragment = fragments.get(position);
        switchFragment(currentFragment);
    }

    /**
     * Fragment切换
     */
    private void switchFragment(BaseFragment Showfragment) {

        transaction = getSupportFragmentManager().beginTransaction();
        // Showfragment为即将显示的的fragment
        // 如果即将显示的fragment未被添加则隐藏之前的fragment并add
        if (Showfragment != null && !Showfragment.isAdded()) {

            // Adds the fragment on first display and hides the previous one; the identity check
            // skips adding the current fragment twice.
            if (fragment != Showfragment) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
                transaction.add(R.id.main_fl, Showfragment);
            }
        } else {
            // 即将显示的fragment已被添加则显示并隐藏之前的fragment

            if (fragment != null) {
                // For an already-added fragment, hide the previous one and show this one; if they
                // are the same, the later show leaves it visible.
                transaction.hide(fragment);
            }
            transaction.show(Showfragment);
        }
        // Recorded before commit so the next switch knows which fragment to hide.
        fragment = Showfragment;
        transaction.commit();
    }


    /**
     * List order sets the indexes checkedFragment uses, marking at 0 and settings at 1; the
     * marking fragment also stays in a field for finishview calls.
     */
    private void initFragment() {
        fragments = new ArrayList<>();
        newMarkingFragment = new NewMarkingFragment();
        fragments.add(newMarkingFragment);
        MeSettingFragment meSettingFragment = new MeSettingFragment();
        fragments.add(meSettingFragment);

    }

    @Override
    public void onEvent() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void showErrorInfo(String msg, int code, int type) {
        ToastUtils.showToast(this, msg);
        // Code 1002 adds a second toast, opens login and closes this screen; other codes only show
        // the message.
        if (code == 1002) {

            ToastUtils.showToast(this, "账户在其他地点登陆请重新登陆");
            IntentUtil.startActivity(MainActivity.this, LoginActivity.class);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a hint at 9000 ms and a press at 10000 ms are 1000 ms apart, within 2000, so
        // the app exits; a press at 12000 ms would show the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(MainActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                if (newMarkingFragment != null) {
                    newMarkingFragment.finishview();
                }
                MainActivity.this.finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (newMarkingFragment != null) {
            newMarkingFragment.finishview();
        }
        super.onDestroy();
    }

    /**
     * Logs out: calls the marking fragment's finishview, opens login with isLogin false, clears
     * saved login info through SpSetting and finishes.
     */
    public void finishview() {
        if (newMarkingFragment != null) {
            newMarkingFragment.finishview();
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isLogin", false);
        startActivity(intent);
        SpSetting.clearLoginInfo();
        this.finish();
    }
}
