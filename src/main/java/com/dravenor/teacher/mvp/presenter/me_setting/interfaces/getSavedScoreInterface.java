/*
 * Callback interface with one method, getScoreinfo, taking no arguments.
 */
package com.dravenor.teacher.mvp.presenter.me_setting.interfaces;

public interface getSavedScoreInterface {
  void getScoreinfo();
}
