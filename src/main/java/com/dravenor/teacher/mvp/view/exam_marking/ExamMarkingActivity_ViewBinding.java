/*
 * Binds the exam-marking screen's view fields to the views in its layout and later clears them,
 * following ButterKnife's Unbinder contract. The two-argument constructor does the work. It looks
 * up each view by resource id under a root view, checks it against the field's declared type and
 * stores it on the activity. The one-argument constructor passes in the window's decor view as
 * that root. The layout must already be inflated before construction, and unbind may run only once
 * per binding.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;
import com.dravenor.teacher.view.canvas_view.FreeDrawView;

public class ExamMarkingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are written. It is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private ExamMarkingActivity target;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the activity's window
   * can be found. The content view must already be set or the required lookups fail.
   */
  @UiThread
  public ExamMarkingActivity_ViewBinding(ExamMarkingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills every view field of target from views found under source. A single missing or mistyped
   * view stops the whole binding with an exception.
   */
  @UiThread
  public ExamMarkingActivity_ViewBinding(ExamMarkingActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. It throws if the view is
    // absent or of another type, and the quoted text names the field in that error.
    target.backView = Utils.findRequiredViewAsType(source, R.id.btn_marking_back, "field 'backView'", Button.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.paintsView = Utils.findRequiredViewAsType(source, R.id.cb_marking_paint, "field 'paintsView'", CheckBox.class);
    target.eraserView = Utils.findRequiredViewAsType(source, R.id.cb_marking_eraser, "field 'eraserView'", CheckBox.class);
    target.reviewView = Utils.findRequiredViewAsType(source, R.id.tv_marking_review, "field 'reviewView'", TextView.class);
    target.resetView = Utils.findRequiredViewAsType(source, R.id.tv_marking_reset, "field 'resetView'", TextView.class);
    target.addArbitration = Utils.findRequiredViewAsType(source, R.id.tv_add_arbitration, "field 'addArbitration'", TextView.class);
    // The five FreeDrawView fields each bind to their own id. A layout lacking any one of the five
    // ids fails the binding.
    target.mFreeDrawView1 = Utils.findRequiredViewAsType(source, R.id.freedrawview1, "field 'mFreeDrawView1'", FreeDrawView.class);
    target.mFreeDrawView2 = Utils.findRequiredViewAsType(source, R.id.freedrawview2, "field 'mFreeDrawView2'", FreeDrawView.class);
    target.mFreeDrawView3 = Utils.findRequiredViewAsType(source, R.id.freedrawview3, "field 'mFreeDrawView3'", FreeDrawView.class);
    target.mFreeDrawView4 = Utils.findRequiredViewAsType(source, R.id.freedrawview4, "field 'mFreeDrawView4'", FreeDrawView.class);
    target.mFreeDrawView5 = Utils.findRequiredViewAsType(source, R.id.freedrawview5, "field 'mFreeDrawView5'", FreeDrawView.class);
    target.scorePanel = Utils.findRequiredViewAsType(source, R.id.ll_score, "field 'scorePanel'", LinearLayout.class);
    target.scoreButton = Utils.findRequiredViewAsType(source, R.id.score_button, "field 'scoreButton'", Button.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", GridLayout.class);
    target.etScore = Utils.findRequiredViewAsType(source, R.id.et_score, "field 'etScore'", EditText.class);
    // The digit and point buttons are bound one per id, in the same order as the fields are
    // declared.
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
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.scrollButton = Utils.findRequiredViewAsType(source, R.id.scroll_button, "field 'scrollButton'", Button.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    // The last lookup. Once the constructor returns, every listed field holds a non-null view.
    target.full_score = Utils.findRequiredViewAsType(source, R.id.full_score, "field 'full_score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local so the fields can still be cleared after the member reference is dropped
    // below.
    ExamMarkingActivity target = this.target;
    // A second call throws instead of doing nothing, so bind and unbind must pair one to one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call reaches the check above.
    this.target = null;

    // Drops every view reference the binding set. After this, any code on the activity that
    // touches these fields gets null.
    target.backView = null;
    target.tvProgress = null;
    target.paintsView = null;
    target.eraserView = null;
    target.reviewView = null;
    target.resetView = null;
    target.addArbitration = null;
    target.mFreeDrawView1 = null;
    target.mFreeDrawView2 = null;
    target.mFreeDrawView3 = null;
    target.mFreeDrawView4 = null;
    target.mFreeDrawView5 = null;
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
    target.scrollView = null;
    target.scrollButton = null;
    target.linearLayout = null;
    target.full_score = null;
  }
}
