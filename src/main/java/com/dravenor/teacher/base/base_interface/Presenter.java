/*
 * Contract for attaching and detaching a view and a model.
 */
package com.dravenor.teacher.base.base_interface;

/**
 * 绑定V和M的使用关系
 */

public interface Presenter<V, M> {

    void attachView(V view);
    void attachModel(M Model);
    void detachView();
    void detachModel();

}
