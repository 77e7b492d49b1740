/*
 * Shows a loading spinner with a hint text while data is fetched. The layout is inflated and the
 * window width is set in the constructor, so setNetHint works before the dialog is shown;
 * handleDialog shows or hides it. Touching outside does not close it, but the back key does.
 */
package com.dravenor.teacher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.dravenor.teacher.R;

/**
 * 模态对话框
 * <p>
 * 这里我们使用这个对话框来做数据等待界面
 */

public class NetworkLoadDialog extends Dialog {
    private Activity context;
    private SpinKitView mLoadingView;
    private View mDialogContentView;
    private TextView netHint;
    public NetworkLoadDialog(@NonNull Activity context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public NetworkLoadDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected NetworkLoadDialog(@NonNull Activity context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * 加载布局并设置对话框宽度
     *
     * @param context 控件上下文
     */
    private void initView(Activity context) {
        // Inflated with no parent, so the layout's root size attributes are not applied; the width
        // is set on the window below instead.
        mDialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_load_network, null);
        mLoadingView = mDialogContentView.findViewById(R.id.spin_kit);
        netHint = mDialogContentView.findViewById(R.id.tv_net_hint);
        setContentView(mDialogContentView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = this.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 80% of the display width; for example, 1080 pixels gives 864.
        lp.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lp);
    }
    public void setNetHint(String netHint){
        this.netHint.setText(netHint);
    }
    public void handleDialog(boolean isShow){
        // show or dismiss can throw, for instance when the owning activity's window is gone; the
        // exception is printed and the call otherwise has no effect.
        try {
            if (isShow) {
                show();
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
