/*
 * Binds the activity's root RelativeLayout into WelcomeActivity's activity_welcome field and
 * clears it on unbind. The one-argument constructor searches the window's decor view. Unbind may
 * run only once: it nulls target, so a second call throws.
 */
package com.dravenor.teacher.mvp.view.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.activity_welcome = Utils.findRequiredViewAsType(source, R.id.activity_welcome, "field 'activity_welcome'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_welcome = null;
  }
}
