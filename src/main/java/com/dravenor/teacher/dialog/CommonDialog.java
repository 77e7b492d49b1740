/*
 * A confirm dialog whose title, message and single-button mode can be set before or after show().
 * Each setter stores the value and calls refreshView, which only touches widgets once onCreate has
 * found them, and onCreate calls refreshView itself so values set earlier still appear. Both
 * buttons forward their clicks to the listener when one has been set.
 */
package com.dravenor.teacher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravenor.teacher.R;

/*
 * 通用的提示弹窗：标题、内容，确定与取消两个按钮；setSingle(true) 时只显示确定按钮
 * */
public class CommonDialog extends Dialog {

    private TextView titleTv;
    private TextView messageTv;
    private Button positiveBn;
    private Button negtiveBn;

    private String title;
    private String message;
    private boolean isSingle = false;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Activity context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Touching outside the dialog does not close it, so the user has to press a button.
        setCanceledOnTouchOutside(false);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        positiveBn = findViewById(R.id.positive);
        negtiveBn = findViewById(R.id.negtive);
        // The button handlers do not dismiss the dialog; the listener has to call dismiss if the
        // dialog should close.
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        refreshView();
    }

    /**
     * 把设置的内容显示到控件上；在 show() 之前设置的内容在 onCreate 中显示
     */
    private void refreshView() {
        // Before onCreate the views are still null; returning here keeps the stored values for
        // onCreate to show.
        if (titleTv == null) {
            return;
        }
        // A null or empty title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        messageTv.setText(message);
        // In single mode only the positive button remains visible.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        refreshView();
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        refreshView();
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        refreshView();
        return this;
    }

    /**
     * Unlike the other setters this needs no refresh, because the click handlers read the field at
     * click time.
     */
    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        /**
         * 点击确定按钮
         */
        void onPositiveClick();

        /**
         * 点击取消按钮
         */
        void onNegtiveClick();
    }
}
