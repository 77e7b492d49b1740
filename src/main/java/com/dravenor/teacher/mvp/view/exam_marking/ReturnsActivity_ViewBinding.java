/*
 * Connects a ReturnsActivity's view fields to the widgets in its layout, and later releases them.
 * The constructor looks up each required id under a root view, casts the widget to the declared
 * type and stores it in the matching activity field, so those fields can be used only after
 * construction. unbind reverses this by setting every bound field and the stored activity
 * reference to null, and it may run only once per binding. The one-argument constructor searches
 * from the window's decor view, so the activity's content view must be set before it is called.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

/**
 * Implements ButterKnife's Unbinder so the owner can drop all widget references with a single
 * unbind call.
 */
public class ReturnsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; it also serves as the bound flag, since unbind sets
     * it to null and throws if it already is null.
     */
    private ReturnsActivity target;

    @UiThread
    public ReturnsActivity_ViewBinding(ReturnsActivity target) {
        // The decor view covers the whole window, so any id in the content layout can be found
        // from it; binding before the content view is set makes the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReturnsActivity_ViewBinding(ReturnsActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call finds the id under source and casts it to the given
        // class. ButterKnife throws IllegalStateException naming the quoted field when the id is
        // missing or the widget has another type, so a layout change that drops or retypes one of
        // these ids fails at bind time instead of later. Fields assigned before a failing lookup
        // keep their values.
        target.backView = Utils.findRequiredViewAsType(source, R.id.btn_marking_back, "field 'backView'", Button.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.paintsView = Utils.findRequiredViewAsType(source, R.id.new_cb_marking_paint, "field 'paintsView'", CheckBox.class);
        target.eraserView = Utils.findRequiredViewAsType(source, R.id.cb_marking_eraser, "field 'eraserView'", TextView.class);
        target.reviewView = Utils.findRequiredViewAsType(source, R.id.tv_marking_review, "field 'reviewView'", TextView.class);
        target.resetView = Utils.findRequiredViewAsType(source, R.id.tv_marking_reset, "field 'resetView'", TextView.class);
        target.addArbitration = Utils.findRequiredViewAsType(source, R.id.tv_add_arbitration, "field 'addArbitration'", TextView.class);
        target.fenzhi = Utils.findRequiredViewAsType(source, R.id.fenzhi, "field 'fenzhi'", TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
        target.scolltitle = Utils.findRequiredViewAsType(source, R.id.scolltitle, "field 'scolltitle'", HorizontalScrollView.class);
        target.viewstatus = Utils.findRequiredViewAsType(source, R.id.viewstatus, "field 'viewstatus'", TextView.class);
        target.tihao = Utils.findRequiredViewAsType(source, R.id.tihao, "field 'tihao'", TextView.class);
        target.finishviewicon = Utils.findRequiredViewAsType(source, R.id.finishviewicon, "field 'finishviewicon'", ImageView.class);
        // These lookups cover the score-entry widgets: a LinearLayout, a Button, the GridLayout,
        // an EditText and then one Button per key.
        target.scorePanel = Utils.findRequiredViewAsType(source, R.id.ll_score, "field 'scorePanel'", LinearLayout.class);
        target.scoreButton = Utils.findRequiredViewAsType(source, R.id.score_button, "field 'scoreButton'", Button.class);
        // scoreView is the GridLayout; the name scorePanel belongs to the LinearLayout above.
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", GridLayout.class);
        target.etScore = Utils.findRequiredViewAsType(source, R.id.et_score, "field 'etScore'", EditText.class);
        // The digit keys zero to nine come first, followed by the point, reset, hide and confirm
        // keys, and every one of them is required.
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
        // The container types FrameLayout and RelativeLayout must match the layout; changing a
        // container in the layout also means changing the field type in the activity.
        target.penutiltool = Utils.findRequiredViewAsType(source, R.id.penutiltool, "field 'penutiltool'", FrameLayout.class);
        target.backutiltool = Utils.findRequiredViewAsType(source, R.id.backutiltool, "field 'backutiltool'", CheckBox.class);
        target.doodle_panel_utiltool = Utils.findRequiredViewAsType(source, R.id.doodle_panel_utiltool, "field 'doodle_panel_utiltool'", RelativeLayout.class);
        target.popscorestatus = Utils.findRequiredViewAsType(source, R.id.popscorestatus, "field 'popscorestatus'", CheckBox.class);
        target.full_score = Utils.findRequiredViewAsType(source, R.id.full_score, "field 'full_score'", TextView.class);
        target.changepaper = Utils.findRequiredViewAsType(source, R.id.changepaper, "field 'changepaper'", LinearLayout.class);
        target.lastpaper = Utils.findRequiredViewAsType(source, R.id.lastpaper, "field 'lastpaper'", Button.class);
        target.nextpaper = Utils.findRequiredViewAsType(source, R.id.nextpaper, "field 'nextpaper'", Button.class);
        // Bound as the support-library RecyclerView, so the layout must use that class for this
        // id.
        target.MyScoringListView = Utils.findRequiredViewAsType(source, R.id.MyScoringListView, "field 'MyScoringListView'", RecyclerView.class);
        target.scorestatusview = Utils.findRequiredViewAsType(source, R.id.scorestatusview, "field 'scorestatusview'", LinearLayout.class);
        // The radio group and each of its six buttons are bound separately. The order of the
        // lookups only decides which missing id is reported first.
        target.rg_score = Utils.findRequiredViewAsType(source, R.id.rg_score, "field 'rg_score'", RadioGroup.class);
        target.rb_60 = Utils.findRequiredViewAsType(source, R.id.rb_60, "field 'rb_60'", RadioButton.class);
        target.rb_10 = Utils.findRequiredViewAsType(source, R.id.rb_10, "field 'rb_10'", RadioButton.class);
        target.rb_20 = Utils.findRequiredViewAsType(source, R.id.rb_20, "field 'rb_20'", RadioButton.class);
        target.rb_30 = Utils.findRequiredViewAsType(source, R.id.rb_30, "field 'rb_30'", RadioButton.class);
        target.rb_40 = Utils.findRequiredViewAsType(source, R.id.rb_40, "field 'rb_40'", RadioButton.class);
        target.rb_50 = Utils.findRequiredViewAsType(source, R.id.rb_50, "field 'rb_50'", RadioButton.class);
        target.changescoreban = Utils.findRequiredViewAsType(source, R.id.changescoreban, "field 'changescoreban'", CheckBox.class);
    }

    /**
     * CallSuper means a subclass that overrides unbind must call this version; otherwise the
     * fields nulled here stay bound.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the activity can still be reached after the field below is cleared.
        ReturnsActivity target = this.target;
        // A second unbind on the same binding throws here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled, so the activity no longer holds widget
        // references; code that uses these fields after unbind gets a NullPointerException.
        target.backView = null;
        target.tvProgress = null;
        target.paintsView = null;
        target.eraserView = null;
        target.reviewView = null;
        target.resetView = null;
        target.addArbitration = null;
        target.fenzhi = null;
        target.more = null;
        target.scolltitle = null;
        target.viewstatus = null;
        target.tihao = null;
        target.finishviewicon = null;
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
        target.popscorestatus = null;
        target.full_score = null;
        target.changepaper = null;
        target.lastpaper = null;
        target.nextpaper = null;
        target.MyScoringListView = null;
        target.scorestatusview = null;
        target.rg_score = null;
        target.rb_60 = null;
        target.rb_10 = null;
        target.rb_20 = null;
        target.rb_30 = null;
        target.rb_40 = null;
        target.rb_50 = null;
        target.changescoreban = null;
    }
}
