/*
 * Looks up the header back text, title text and WebView of AgreementActivity by id under a root
 * view and stores them in its fields. Each lookup also checks the view's type. unbind nulls those
 * fields and may run once.
 */
package com.dravenor.teacher.mvp.view.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class AgreementActivity_ViewBinding implements Unbinder {
    private AgreementActivity target;

    @UiThread
    public AgreementActivity_ViewBinding(AgreementActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AgreementActivity_ViewBinding(AgreementActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.common_back, "field 'mBack'", TextView.class);
        target.mCenter = Utils.findRequiredViewAsType(source, R.id.common_head_center, "field 'mCenter'", TextView.class);
        target.mAgreement = Utils.findRequiredViewAsType(source, R.id.user_agreement, "field 'mAgreement'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AgreementActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mCenter = null;
        target.mAgreement = null;
    }
}
