/*
 * Declares no members; because the class is concrete, PolicyAgreementConstractor.Model requires no
 * abstract methods.
 */
package com.dravenor.teacher.mvp.model.policyagreement;

import com.dravenor.teacher.mvp.presenter.policyagreement.interfaces.PolicyAgreementConstractor;

public class PolicyAgreementLogic implements PolicyAgreementConstractor.Model{
}
