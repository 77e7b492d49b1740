/*
 * Wires BackSetScoreActivity's ten view fields to their layout ids and clears them on unbind. The
 * one-argument constructor searches the window's decor view, so the activity's content view must
 * already be set; the two-argument form searches a given root. Each lookup is required, so a
 * layout missing any of these ids fails binding at construction.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class BackSetScoreActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private BackSetScoreActivity target;

  @UiThread
  public BackSetScoreActivity_ViewBinding(BackSetScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackSetScoreActivity_ViewBinding(BackSetScoreActivity target, View source) {
    this.target = target;

    target.returnview = Utils.findRequiredViewAsType(source, R.id.returnview, "field 'returnview'", LinearLayout.class);
    target.common_head_center = Utils.findRequiredViewAsType(source, R.id.common_head_center, "field 'common_head_center'", TextView.class);
    // Field and id names differ here: back is bound from common_back, and timesv and scoretv from
    // times_tv and score_tv.
    target.back = Utils.findRequiredViewAsType(source, R.id.common_back, "field 'back'", TextView.class);
    target.timeorder = Utils.findRequiredViewAsType(source, R.id.timeorder, "field 'timeorder'", LinearLayout.class);
    target.scoreorder = Utils.findRequiredViewAsType(source, R.id.scoreorder, "field 'scoreorder'", LinearLayout.class);
    target.orderview = Utils.findRequiredViewAsType(source, R.id.orderview, "field 'orderview'", LinearLayout.class);
    target.returnslist = Utils.findRequiredViewAsType(source, R.id.returnslist, "field 'returnslist'", RecyclerView.class);
    target.timesv = Utils.findRequiredViewAsType(source, R.id.times_tv, "field 'timesv'", TextView.class);
    target.scoretv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'scoretv'", TextView.class);
    target.tixing = Utils.findRequiredViewAsType(source, R.id.tixing, "field 'tixing'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackSetScoreActivity target = this.target;
    // A second unbind throws instead of touching an activity whose views were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to views of its old layout.
    target.returnview = null;
    target.common_head_center = null;
    target.back = null;
    target.timeorder = null;
    target.scoreorder = null;
    target.orderview = null;
    target.returnslist = null;
    target.timesv = null;
    target.scoretv = null;
    target.tixing = null;
  }
}
