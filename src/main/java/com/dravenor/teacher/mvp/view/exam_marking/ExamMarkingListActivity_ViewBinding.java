/*
 * Binds the exam list screen's view fields to its layout by resource id and clears them on unbind,
 * under the same ButterKnife contract as the marking screen's binding. The fields cover the header
 * title and back view, the three lists, their section rows and icons, the scroll view and the
 * refresh layout. The two-argument constructor performs every lookup, and the one-argument form
 * roots it at the window's decor view.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;
import com.dravenor.teacher.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ExamMarkingListActivity_ViewBinding implements Unbinder {
  private ExamMarkingListActivity target;

  @UiThread
  public ExamMarkingListActivity_ViewBinding(ExamMarkingListActivity target) {
    // Searches the whole window, so the activity's layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamMarkingListActivity_ViewBinding(ExamMarkingListActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the given class. The quoted
    // field name appears in that error.
    target.common_head_center = Utils.findRequiredViewAsType(source, R.id.common_head_center, "field 'common_head_center'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.common_back, "field 'back'", TextView.class);
    target.no_listview = Utils.findRequiredViewAsType(source, R.id.no_listview, "field 'no_listview'", MyListView.class);
    target.ing_listview = Utils.findRequiredViewAsType(source, R.id.ing_listview, "field 'ing_listview'", MyListView.class);
    target.yes_listview = Utils.findRequiredViewAsType(source, R.id.yes_listview, "field 'yes_listview'", MyListView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.weiyuejuan = Utils.findRequiredViewAsType(source, R.id.weiyuejuan, "field 'weiyuejuan'", RelativeLayout.class);
    target.jinxingzhong = Utils.findRequiredViewAsType(source, R.id.jinxingzhong, "field 'jinxingzhong'", RelativeLayout.class);
    target.yiyuejuan = Utils.findRequiredViewAsType(source, R.id.yiyuejuan, "field 'yiyuejuan'", RelativeLayout.class);
    target.one = Utils.findRequiredViewAsType(source, R.id.one, "field 'one'", ImageView.class);
    target.two = Utils.findRequiredViewAsType(source, R.id.two, "field 'two'", ImageView.class);
    target.three = Utils.findRequiredViewAsType(source, R.id.three, "field 'three'", ImageView.class);
    // The refresh layout is bound last. ExamMarkingListActivity calls finishRefresh on it in both
    // result callbacks, so it must be bound before any response arrives.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamMarkingListActivity target = this.target;
    // A repeated unbind throws here rather than clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field. Presenter callbacks arriving after this would find the views gone.
    target.common_head_center = null;
    target.back = null;
    target.no_listview = null;
    target.ing_listview = null;
    target.yes_listview = null;
    target.scrollview = null;
    target.weiyuejuan = null;
    target.jinxingzhong = null;
    target.yiyuejuan = null;
    target.one = null;
    target.two = null;
    target.three = null;
    target.mRefreshLayout = null;
  }
}
