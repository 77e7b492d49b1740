/*
 * Declares an empty model, view and presenter triple for the policy agreement screen, so only the
 * base interfaces' members apply.
 */
package com.dravenor.teacher.mvp.presenter.policyagreement.interfaces;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;

public interface PolicyAgreementConstractor {

    interface Model extends BaseModel {


    }

    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<View, Model> {

    }
}
