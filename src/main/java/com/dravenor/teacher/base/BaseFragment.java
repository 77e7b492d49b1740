/*
 * Abstract fragment that repeats BaseActivity's presenter, model and view binding through
 * ContractProxy and adds a one-shot lazy load. onCreate caches the host activity, and onCreateView
 * inflates, binds ButterKnife and MVP and calls onInitView. onViewCreated marks the view ready and
 * tries the lazy load, and onActivityCreated calls onEvent. lazyLoadDate runs at most once per
 * instance, only when the fragment is visible and its view exists, and onDestroy unbinds
 * everything.
 */
package com.dravenor.teacher.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.base.base_interface.ContractProxy;
import com.dravenor.teacher.utils.LogUtils;

public abstract class BaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment {

    //    布局文件
    private View rootView;
    //注解
    private Unbinder unbinder;
    //view初始化完成
    private boolean isViewReady;
    /**
     * Set when lazyLoadDate runs and never cleared by this class, so a recreated view does not
     * trigger a second load in the same instance.
     */
    private boolean isLoadDate = false;
    //上下文
    public Context context;
    //presenter的实现类
    public P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("TAG", "      " + getClass().getName() + "  onCreate()");
        // The fragment is attached by onCreate, so getActivity() returns the host activity here,
        // and context keeps that reference.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a layout id of 0 nothing is inflated, and rootView keeps its previous value, which
        // is null on first creation.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        unbinder = ButterKnife.bind(this, rootView);
        // Binding before onInitView lets subclasses use mPresenter while setting up views;
        // onViewCreated repeats it only if the presenter is still null.
        bindMVP();
        onInitView(savedInstanceState);
        return rootView;
    }

    //初始化完成 view 调用他的初始化
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is marked ready before the lazy-load check, so lazyLoadDate can rely on the
        // view existing.
        isViewReady = true;
        if (mPresenter == null) {
            bindMVP();
        }
        // Covers a fragment that is already visible when its view is created. One that becomes
        // visible later loads only if fragmentLazyLoad is called again at that point.
        fragmentLazyLoad();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onEvent runs after the host activity's onCreate has finished and after onInitView, so
        // event setup can rely on both.
        onEvent();
    }

    //懒加载判断
    public void fragmentLazyLoad() {
        //做判断，只执行一次
        if (getUserVisibleHint() && isViewReady && !isLoadDate) {
            isLoadDate = true;
            lazyLoadDate();
        }
    }

    //绑定mvp
    protected void bindMVP() {
        if (getPresenterClass() != null) {
            mPresenter = ContractProxy.instance().getPresenterInstance(getPresenterClass());
            bindVM();
        }
    }

    //绑定view 与 model
    protected void bindVM() {
        // Same guard as BaseActivity.bindVM, using getmView() for the view. Nothing is bound
        // unless both the model class and the view are non-null.
        if (mPresenter != null && !mPresenter.isBindView()) {
            if (getModelClass() != null && getmView() != null) {
                ContractProxy.instance().bindModel(getModelClass(), mPresenter);
                ContractProxy.instance().bindView(getmView(), mPresenter);
            }
        }
    }

    /**
     * 获取presenter
     */
    public Class getPresenterClass() {
        return ContractProxy.getPresenterClass(getClass(), 0);
    }

    /**
     * 获取model
     */
    public Class getModelClass() {
        return ContractProxy.getModelClass(getClass(), 1);
    }

    @Override
    public void onDestroy() {
        LogUtils.e("TAG", "      " + getClass().getName() + "  onDestroy()");
        //解绑viwe 与 model
        if (mPresenter != null) {
            // Unbinding happens while mPresenter is still set and before super.onDestroy, so the
            // presenter is detached before the base Fragment teardown.
            ContractProxy.instance().unBindView(mPresenter);
            ContractProxy.instance().unBindModel(getModelClass(), mPresenter);
            mPresenter = null;
        }
        //注销注解
        if (unbinder != null) {
            // unbinder is assigned on every onCreateView, so it is non-null whenever a view was
            // created.
            unbinder.unbind();
        }
        super.onDestroy();
    }

    //提供布局资源
    protected abstract int getLayoutId();

    //事件
    protected abstract void onEvent();

    //初始化View
    protected abstract void onInitView(Bundle savedInstanceState);

    //懒加载
    protected abstract void lazyLoadDate();

    //presenter 所对应view的操作
    public abstract BaseView getmView();
}
