/*
 * Holds the view and model a presenter works with. attach sets them and detach clears them;
 * isBindView lets callers check that the view is still attached before delivering results to it.
 */
package com.dravenor.teacher.base.base_interface;

/**
 * 绑定View
 */

public class BasePresenter<V extends BaseView, M extends BaseModel> implements Presenter<V, M>{
    public V view;
    public M model;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void attachModel(M model) {
        this.model = model;
    }

    @Override
    public void detachView() {
        if (view != null){
            view = null;
        }
    }

    @Override
    public void detachModel() {
        if (model != null){
            model = null;
        }
    }

    public V getView() {
        return view;
    }

    public M getModel() {
        return model;
    }

    /**
     * 是否与View建立链接
     * 每次调用业务请求的时候都要出现判断
     *
     * @return
     */
    public boolean isBindView(){
        return view != null;
    }
}
