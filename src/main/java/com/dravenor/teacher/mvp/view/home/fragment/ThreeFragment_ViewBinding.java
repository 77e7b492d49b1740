/*
 * Looks up ThreeFragment's yes_listview and refresh layout by id in the given view and stores them
 * in the fragment's fields, and unbind sets both back to null. A missing id or a view of the wrong
 * class makes the constructor throw. After one unbind the target is gone, so a repeat call throws
 * IllegalStateException.
 */
package com.dravenor.teacher.mvp.view.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;
import com.dravenor.teacher.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ThreeFragment_ViewBinding implements Unbinder {
  private ThreeFragment target;

  @UiThread
  public ThreeFragment_ViewBinding(ThreeFragment target, View source) {
    this.target = target;

    target.yes_listview = Utils.findRequiredViewAsType(source, R.id.yes_listview, "field 'yes_listview'", MyListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, which is what the null check above relies on.
    this.target = null;

    target.yes_listview = null;
    target.mRefreshLayout = null;
  }
}
