/*
 * Binds the three TextView fields of PolicyAgreementActivity by view id and clears them again on
 * unbind.
 */
package com.dravenor.teacher.mvp.view.policyagreement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class PolicyAgreementActivity_ViewBinding implements Unbinder {
  private PolicyAgreementActivity target;

  @UiThread
  public PolicyAgreementActivity_ViewBinding(PolicyAgreementActivity target) {
    // Looks the views up from the window's decor view, so it must run after the activity's layout
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PolicyAgreementActivity_ViewBinding(PolicyAgreementActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // is not a TextView.
    target.useragreement = Utils.findRequiredViewAsType(source, R.id.useragreement, "field 'useragreement'", TextView.class);
    target.exitapptv = Utils.findRequiredViewAsType(source, R.id.exitapp_tv, "field 'exitapptv'", TextView.class);
    target.agreetv = Utils.findRequiredViewAsType(source, R.id.agreetv, "field 'agreetv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PolicyAgreementActivity target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.useragreement = null;
    target.exitapptv = null;
    target.agreetv = null;
  }
}
