/*
 * Looks up LoginActivity's account and password fields, login button, agreement text and its two
 * check boxes by id under a root view, checking each view's type. It stores each in the matching
 * field. unbind nulls all six fields and may run only once.
 */
package com.dravenor.teacher.mvp.view.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravenor.teacher.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view is the lookup root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
        target.passWord = Utils.findRequiredViewAsType(source, R.id.password, "field 'passWord'", EditText.class);
        target.login = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'login'", Button.class);
        target.useragreement = Utils.findRequiredViewAsType(source, R.id.useragreement,"field 'useragreement'",TextView.class);
        target.checkBox= Utils.findRequiredViewAsType(source,R.id.checkbox,"field 'checkBox'",CheckBox.class);
        target.rememberPasword=Utils.findRequiredViewAsType(source,R.id.cb_remember_pasword,"field 'rememberPasword'",CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // Clearing target first makes any later unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.account = null;
        target.passWord = null;
        target.login = null;
        target.useragreement=null;
        target.checkBox=null;
        target.rememberPasword=null;
    }
}
