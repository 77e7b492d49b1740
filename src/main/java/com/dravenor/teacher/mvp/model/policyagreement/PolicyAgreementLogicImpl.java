/*
 * A presenter with no members of its own; all its behaviour comes from
 * PolicyAgreementConstractor.Presenter.
 */
package com.dravenor.teacher.mvp.model.policyagreement;

import com.dravenor.teacher.mvp.presenter.policyagreement.interfaces.PolicyAgreementConstractor;

public class PolicyAgreementLogicImpl extends PolicyAgreementConstractor.Presenter {
};
