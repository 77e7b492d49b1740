/*
 * Connects MarkingFragment's annotated view fields to views found by id in the given source, and
 * clears them again on unbind. The constructor fills all five fields, and unbind nulls the same
 * five and may run only once.
 */
package com.dravenor.teacher.mvp.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class MarkingFragment_ViewBinding implements Unbinder {
  private MarkingFragment target;

  @UiThread
  public MarkingFragment_ViewBinding(MarkingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type, and it uses the quoted field name in the message.
    target.mCommonBack = Utils.findRequiredViewAsType(source, R.id.common_back, "field 'mCommonBack'", TextView.class);
    target.mCommonHeadCenter = Utils.findRequiredViewAsType(source, R.id.common_head_center, "field 'mCommonHeadCenter'", TextView.class);
    target.exam_paper = Utils.findRequiredViewAsType(source, R.id.exam_paper, "field 'exam_paper'", RelativeLayout.class);
    target.homework_paper = Utils.findRequiredViewAsType(source, R.id.homework_paper, "field 'homework_paper'", RelativeLayout.class);
    target.arbitration_paper = Utils.findRequiredViewAsType(source, R.id.arbitration_paper, "field 'arbitration_paper'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkingFragment target = this.target;
    // A second unbind finds target already null and throws, because target is cleared before the
    // fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonBack = null;
    target.mCommonHeadCenter = null;
    target.exam_paper = null;
    target.homework_paper = null;
    target.arbitration_paper = null;
  }
}
