/*
 * Shows a contact-options dialog with two clickable rows that both report to one click listener
 * supplied by the caller, which can tell them apart by view id. The window gets a fixed size and a
 * drawable background. The dialog can be closed with the back key or by touching outside it.
 */
package com.dravenor.teacher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dravenor.teacher.R;

/*
* 联系客服的界面
* */
public class CustomServiceDialog extends Dialog {
    private Activity context;
    private LinearLayout qqCustomService;
    private LinearLayout phoneCustomService;
    private View.OnClickListener clickListener;
    public CustomServiceDialog(@NonNull Activity context) {
        // No listener is set here, so taps on the two rows reach no handler.
        super(context, 0);
        this.context = context;
    }

    public CustomServiceDialog(@NonNull Activity context, @StyleRes int themeResId, View.OnClickListener clickListener) {
        super(context, themeResId);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_service_dialog);
        qqCustomService = this.findViewById(R.id.qq_custom_service);
        phoneCustomService = this.findViewById(R.id.phone_custom_service);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Layout param sizes are in pixels, so this size does not scale with screen density.
        lp.width = 839;
        lp.height = 665;
        window.setAttributes(lp);
        qqCustomService.setOnClickListener(clickListener);
        phoneCustomService.setOnClickListener(clickListener);
        getWindow().setBackgroundDrawableResource(R.drawable.frist_bg);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
