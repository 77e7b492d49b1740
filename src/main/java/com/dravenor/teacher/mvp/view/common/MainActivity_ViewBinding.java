/*
 * Binds MainActivity's six annotated view fields to views found by id in the given source view,
 * and unbind clears them again. The one-argument constructor uses the window's decor view as the
 * source.
 */
package com.dravenor.teacher.mvp.view.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or wrong view class fails here with the
    // quoted field name in the error.
    target.common_Head_Center = Utils.findRequiredViewAsType(source, R.id.common_head_center, "field 'common_Head_Center'", TextView.class);
    target.mainRg = Utils.findRequiredViewAsType(source, R.id.main_rg, "field 'mainRg'", RadioGroup.class);
    target.mainRb1 = Utils.findRequiredViewAsType(source, R.id.main_rb1, "field 'mainRb1'", RadioButton.class);
    target.mainRb2 = Utils.findRequiredViewAsType(source, R.id.main_rb2, "field 'mainRb2'", RadioButton.class);
    target.mainRb3 = Utils.findRequiredViewAsType(source, R.id.main_rb3, "field 'mainRb3'", RadioButton.class);
    target.mainRb4 = Utils.findRequiredViewAsType(source, R.id.main_rb4, "field 'mainRb4'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // unbind can run only once: target is cleared before the fields, so a second call finds it
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_Head_Center = null;
    target.mainRg = null;
    target.mainRb1 = null;
    target.mainRb2 = null;
    target.mainRb3 = null;
    target.mainRb4 = null;
  }
}
