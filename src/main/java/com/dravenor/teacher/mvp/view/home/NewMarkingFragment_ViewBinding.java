/*
 * Wires NewMarkingFragment's header, tab bar and pager fields to views found by id in the given
 * source, and releases them on unbind. Each lookup throws if its id is missing or the view has a
 * different type. unbind may run only once, because it clears target before the four fields.
 */
package com.dravenor.teacher.mvp.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class NewMarkingFragment_ViewBinding implements Unbinder {
  private NewMarkingFragment target;

  @UiThread
  public NewMarkingFragment_ViewBinding(NewMarkingFragment target, View source) {
    this.target = target;

    target.mCommonHeadCenter = Utils.findRequiredViewAsType(source, R.id.common_head_center, "field 'mCommonHeadCenter'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.TabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'mViewPager'", ViewPager.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.common_back, "field 'back'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMarkingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that a repeated unbind throws at the null check above instead of
    // touching the fields again.
    this.target = null;

    target.mCommonHeadCenter = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.back = null;
  }
}
