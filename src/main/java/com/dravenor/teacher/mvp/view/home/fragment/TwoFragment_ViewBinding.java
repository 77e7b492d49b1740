/*
 * Connects TwoFragment's ing_listview and refresh layout to the views with those ids, and unbind
 * releases both references. Construction fails with an exception when either view is absent or has
 * the wrong type. unbind works once; calling it again throws IllegalStateException because the
 * target has already been cleared.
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

public class TwoFragment_ViewBinding implements Unbinder {
  private TwoFragment target;

  @UiThread
  public TwoFragment_ViewBinding(TwoFragment target, View source) {
    this.target = target;

    target.ing_listview = Utils.findRequiredViewAsType(source, R.id.ing_listview, "field 'ing_listview'", MyListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here marks the bindings as cleared for the check above.
    this.target = null;

    target.ing_listview = null;
    target.mRefreshLayout = null;
  }
}
