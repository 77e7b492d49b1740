/*
 * Fills the four view fields of ExamTiMuListActivity from its layout and clears them again. The
 * constructor looks up each id under a source view and throws if a view is missing or of another
 * type. unbind() nulls the same fields, and a second call throws IllegalStateException.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ExamTiMuListActivity_ViewBinding implements Unbinder {
  private ExamTiMuListActivity target;

  @UiThread
  public ExamTiMuListActivity_ViewBinding(ExamTiMuListActivity target) {
    // The window's decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamTiMuListActivity_ViewBinding(ExamTiMuListActivity target, View source) {
    this.target = target;

    target.common_head_center = Utils.findRequiredViewAsType(source, R.id.common_head_center, "field 'common_head_center'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.common_back, "field 'back'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamTiMuListActivity target = this.target;
    // A null target marks a binding that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_head_center = null;
    target.back = null;
    target.listView = null;
    target.mRefreshLayout = null;
  }
}
