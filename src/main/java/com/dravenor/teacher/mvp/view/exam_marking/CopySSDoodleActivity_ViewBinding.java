/*
 * Connects the views of a CopySSDoodleActivity layout to fields on that activity and clears them
 * on unbind. The constructor finds each id under a root view, casts it to the declared widget
 * class and writes it into the target. unbind throws on a repeated call, then nulls the same
 * fields. The field set matches the doodle binding's toolbar, keypad and tool-panel views, without
 * its score list, radio group or title-bar extras.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class CopySSDoodleActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; unbind relies on this to detect a
   * repeated call.
   */
  private CopySSDoodleActivity target;

  @UiThread
  public CopySSDoodleActivity_ViewBinding(CopySSDoodleActivity target) {
    // Searches from the window's decor view, so this must run after setContentView or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CopySSDoodleActivity_ViewBinding(CopySSDoodleActivity target, View source) {
    // Target fields are assigned directly, so they must be non-private and declared with a type
    // that accepts the class requested for them.
    this.target = target;

    // A missing id or a view of the wrong type throws here, with the quoted field description in
    // the message, and no later field is bound.
    target.backView = Utils.findRequiredViewAsType(source, R.id.btn_marking_back, "field 'backView'", Button.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.paintsView = Utils.findRequiredViewAsType(source, R.id.cb_marking_paint, "field 'paintsView'", CheckBox.class);
    // Requested as TextView; any CheckBox under this id also passes the cast, since CheckBox
    // extends TextView.
    target.eraserView = Utils.findRequiredViewAsType(source, R.id.cb_marking_eraser, "field 'eraserView'", TextView.class);
    target.reviewView = Utils.findRequiredViewAsType(source, R.id.tv_marking_review, "field 'reviewView'", TextView.class);
    target.resetView = Utils.findRequiredViewAsType(source, R.id.tv_marking_reset, "field 'resetView'", TextView.class);
    target.addArbitration = Utils.findRequiredViewAsType(source, R.id.tv_add_arbitration, "field 'addArbitration'", TextView.class);
    target.scorePanel = Utils.findRequiredViewAsType(source, R.id.ll_score, "field 'scorePanel'", LinearLayout.class);
    target.scoreButton = Utils.findRequiredViewAsType(source, R.id.score_button, "field 'scoreButton'", Button.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", GridLayout.class);
    target.etScore = Utils.findRequiredViewAsType(source, R.id.et_score, "field 'etScore'", EditText.class);
    target.btnZero = Utils.findRequiredViewAsType(source, R.id.btn_zero, "field 'btnZero'", Button.class);
    target.btnOne = Utils.findRequiredViewAsType(source, R.id.btn_one, "field 'btnOne'", Button.class);
    target.btnTwo = Utils.findRequiredViewAsType(source, R.id.btn_two, "field 'btnTwo'", Button.class);
    target.btnThree = Utils.findRequiredViewAsType(source, R.id.btn_three, "field 'btnThree'", Button.class);
    target.btnFour = Utils.findRequiredViewAsType(source, R.id.btn_four, "field 'btnFour'", Button.class);
    target.btnFive = Utils.findRequiredViewAsType(source, R.id.btn_five, "field 'btnFive'", Button.class);
    target.btnSix = Utils.findRequiredViewAsType(source, R.id.btn_six, "field 'btnSix'", Button.class);
    target.btnSeven = Utils.findRequiredViewAsType(source, R.id.btn_seven, "field 'btnSeven'", Button.class);
    target.btnEight = Utils.findRequiredViewAsType(source, R.id.btn_eight, "field 'btnEight'", Button.class);
    target.btnNine = Utils.findRequiredViewAsType(source, R.id.btn_nine, "field 'btnNine'", Button.class);
    target.btnPoint = Utils.findRequiredViewAsType(source, R.id.btn_point, "field 'btnPoint'", Button.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
    target.btnHide = Utils.findRequiredViewAsType(source, R.id.btn_hide, "field 'btnHide'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.zoomNumber = Utils.findRequiredViewAsType(source, R.id.tv_zoom_number, "field 'zoomNumber'", TextView.class);
    // The tool-panel frame, toggle and layout are required like every other view here.
    target.penutiltool = Utils.findRequiredViewAsType(source, R.id.penutiltool, "field 'penutiltool'", FrameLayout.class);
    target.backutiltool = Utils.findRequiredViewAsType(source, R.id.backutiltool, "field 'backutiltool'", CheckBox.class);
    target.doodle_panel_utiltool = Utils.findRequiredViewAsType(source, R.id.doodle_panel_utiltool, "field 'doodle_panel_utiltool'", RelativeLayout.class);
    target.full_score = Utils.findRequiredViewAsType(source, R.id.full_score, "field 'full_score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CopySSDoodleActivity target = this.target;
    // The target is cleared right after this check, so a second unbind reaches this line with null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound above, in the same order.
    target.backView = null;
    target.tvProgress = null;
    target.paintsView = null;
    target.eraserView = null;
    target.reviewView = null;
    target.resetView = null;
    target.addArbitration = null;
    target.scorePanel = null;
    target.scoreButton = null;
    target.scoreView = null;
    target.etScore = null;
    target.btnZero = null;
    target.btnOne = null;
    target.btnTwo = null;
    target.btnThree = null;
    target.btnFour = null;
    target.btnFive = null;
    target.btnSix = null;
    target.btnSeven = null;
    target.btnEight = null;
    target.btnNine = null;
    target.btnPoint = null;
    target.btnReset = null;
    target.btnHide = null;
    target.btnConfirm = null;
    target.zoomNumber = null;
    target.penutiltool = null;
    target.backutiltool = null;
    target.doodle_panel_utiltool = null;
    target.full_score = null;
  }
}
