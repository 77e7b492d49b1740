/*
 * Binds the fourteen annotated views of MeSettingFragment by id when constructed, and sets them
 * back to null on unbind. The constructor needs the inflated source view. unbind may run only
 * once, because it clears its target and throws on a second call.
 */
package com.dravenor.teacher.mvp.view.me_setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;
import com.dravenor.teacher.view.CircleImageView;

public class MeSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private MeSettingFragment target;

  @UiThread
  public MeSettingFragment_ViewBinding(MeSettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from source or the
    // view has another type. So the layout must contain every id here with a matching widget
    // class.
    target.change_password = Utils.findRequiredViewAsType(source, R.id.change_password, "field 'change_password'", RelativeLayout.class);
    target.lianxiwomen = Utils.findRequiredViewAsType(source, R.id.lianxiwomen, "field 'lianxiwomen'", RelativeLayout.class);
    target.banbengengxin = Utils.findRequiredViewAsType(source, R.id.banbengengxin, "field 'banbengengxin'", RelativeLayout.class);
    target.loginout = Utils.findRequiredViewAsType(source, R.id.loginout, "field 'loginout'", RelativeLayout.class);
    target.guanyuwomen = Utils.findRequiredViewAsType(source, R.id.guanyuwomen, "field 'guanyuwomen'", RelativeLayout.class);
    target.teacher_name = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacher_name'", TextView.class);
    target.teacher_text = Utils.findRequiredViewAsType(source, R.id.teacher_text, "field 'teacher_text'", TextView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", TextView.class);
    target.my_student = Utils.findRequiredViewAsType(source, R.id.my_student, "field 'my_student'", TextView.class);
    target.xinxizhongxin = Utils.findRequiredViewAsType(source, R.id.xinxizhongxin, "field 'xinxizhongxin'", TextView.class);
    target.head_portraits = Utils.findRequiredViewAsType(source, R.id.head_portraits, "field 'head_portraits'", CircleImageView.class);
    target.license = Utils.findRequiredViewAsType(source, R.id.license, "field 'license'", RelativeLayout.class);
    target.power = Utils.findRequiredViewAsType(source, R.id.power, "field 'power'", RelativeLayout.class);
    target.settingview = Utils.findRequiredViewAsType(source, R.id.settingview, "field 'settingview'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeSettingFragment target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null drops the fragment's references to the old view tree, so those
    // views can be collected once the fragment's view is gone.
    target.change_password = null;
    target.lianxiwomen = null;
    target.banbengengxin = null;
    target.loginout = null;
    target.guanyuwomen = null;
    target.teacher_name = null;
    target.teacher_text = null;
    target.setting = null;
    target.my_student = null;
    target.xinxizhongxin = null;
    target.head_portraits = null;
    target.license = null;
    target.power = null;
    target.settingview = null;
  }
}
