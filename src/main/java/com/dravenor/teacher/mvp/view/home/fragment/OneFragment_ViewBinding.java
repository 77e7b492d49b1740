/*
 * Binds OneFragment's list view and refresh layout from its inflated view, and unbind clears those
 * references again. The constructor throws if either id is missing or holds a view of the wrong
 * type. unbind may be called only once, because a second call finds target null and throws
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

public class OneFragment_ViewBinding implements Unbinder {
  private OneFragment target;

  @UiThread
  public OneFragment_ViewBinding(OneFragment target, View source) {
    this.target = target;

    target.no_listview = Utils.findRequiredViewAsType(source, R.id.no_listview, "field 'no_listview'", MyListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail the check above.
    this.target = null;

    target.no_listview = null;
    target.mRefreshLayout = null;
  }
}
