/*
 * Shows a confirm/cancel dialog with a message. Views are bound in onCreate and the window width
 * is set from the screen. Each button forwards its click to the registered OnDialogListener and
 * passes the dialog, so the listener decides whether to dismiss it; without a listener the buttons
 * do nothing.
 */
package com.dravenor.teacher.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravenor.teacher.R;

public class AddArbitrationDialog extends AlertDialog {
    private Activity context;

    private OnDialogListener listener;

    @BindView(R.id.tv_message)
    TextView mTvMessage;

    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;

    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;

    public AddArbitrationDialog(Activity context) {

        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_arbitration);
        // Must follow setContentView, since binding looks the ids up in the dialog's window
        // content.
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = this.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 44% of the display width; for example, a 1920-pixel display gives (int) 844.8 =
        // 844.
        lp.width = (int) (display.getWidth() * 0.44);
        window.setAttributes(lp);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.setOnCancelListener(AddArbitrationDialog.this);
                }
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.setOnConfirmListener(AddArbitrationDialog.this);
                }
            }
        });
    }

    public void setMessage(String message) {
        // mTvMessage is bound only in onCreate, which the dialog runs on its first show, so call
        // this after showing.
        mTvMessage.setText(message);
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        listener = onDialogListener;
    }

    /**
     * 自定义一个接口来传递参数
     */
    public interface OnDialogListener {

        void setOnCancelListener(AddArbitrationDialog dialog);

        void setOnConfirmListener(AddArbitrationDialog dialog);
    }
}
