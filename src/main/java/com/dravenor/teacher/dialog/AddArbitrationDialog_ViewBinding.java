/*
 * Assigns the dialog's three view fields from a source view and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as the source, so the dialog's content
 * must already be set.
 */
package com.dravenor.teacher.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class AddArbitrationDialog_ViewBinding implements Unbinder {
  private AddArbitrationDialog target;

  @UiThread
  public AddArbitrationDialog_ViewBinding(AddArbitrationDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddArbitrationDialog_ViewBinding(AddArbitrationDialog target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or is not a TextView, and the failure message
    // names the field.
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddArbitrationDialog target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMessage = null;
    target.mBtnCancel = null;
    target.mBtnConfirm = null;
  }
}
