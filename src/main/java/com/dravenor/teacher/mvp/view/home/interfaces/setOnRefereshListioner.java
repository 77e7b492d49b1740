/*
 * Callback that home tab fragments call on a pull, passing their FragmentFactory tab constant.
 */
package com.dravenor.teacher.mvp.view.home.interfaces;

/**
 * @brief: 下拉刷新接口
 */

public interface setOnRefereshListioner {
         void OnReferesh(int position);
}
