/*
 * Abstract activity that ties each screen to a presenter, model and view. The subclass's generic
 * arguments name the presenter and model classes, and ContractProxy creates the presenter and
 * binds the model and the subclass's view to it. onCreate inflates the layout, binds ButterKnife
 * and MVP, then calls onInitView and onEvent. onStart binds if no presenter exists, and onDestroy
 * unbinds view and model and releases ButterKnife.
 */
package com.dravenor.teacher.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravenor.teacher.base.base_interface.BaseModel;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.base.base_interface.ContractProxy;
import com.dravenor.teacher.utils.LogUtils;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.UiUtils;

public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity {

    //注解view
    private Unbinder unbinder;
    //上下文引用
    public Context mContext;
    //对应Ma、Pt 实现类实例
    public P mPresenter;

    @Override
    protected void onStart() {
        // Binds here when onCreate skipped it because getLayoutId() returned 0, so such subclasses
        // still get a presenter once started.
        if (mPresenter == null) {
            bindMVP();
        }
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("TAG", "      " + getClass().getName() + "  onCreate()");
        //如果传了布局进来，进行初始操作
        if (getLayoutId() != 0) {
            //设置布局
            setContentView(getLayoutId());
            //初始化注解
            unbinder = ButterKnife.bind(this);

            // mContext is assigned only in this layout branch, so it stays null for subclasses
            // whose getLayoutId() returns 0.
            mContext = UiUtils.getContext();
            // Runs after ButterKnife so views are injected before the view is handed to the
            // presenter, and before onInitView so subclasses can use mPresenter there.
            bindMVP();
            //初始化view
            onInitView(savedInstanceState);
            onEvent();
        }
    }

    //绑定mvp
    protected void bindMVP() {
        // A null presenter class leaves mPresenter null and skips all binding.
        if (getPresenterClass() != null) {
            mPresenter = ContractProxy.instance().getPresenterInstance(getPresenterClass());
            bindVM();
        }
    }

    //绑定view 与 model
    protected void bindVM() {
        // The isBindView check stops a presenter that already has a view from being bound again.
        // Model and view are bound together or not at all.
        if (mPresenter != null && !mPresenter.isBindView()) {
            if (getModelClass() != null && getView() != null) {
                ContractProxy.instance().bindModel(getModelClass(), mPresenter);
                ContractProxy.instance().bindView(getView(), mPresenter);
            }
        }
    }

    /**
     * 获取presenter
     */
    public Class getPresenterClass() {
        // Passes index 0, matching P's position in <P, M>; getModelClass passes 1 for M, so the
        // type parameter order must stay the same.
        return ContractProxy.getPresenterClass(getClass(), 0);
    }

    /**
     * 获取model
     */
    public Class getModelClass() {
        return ContractProxy.getModelClass(getClass(), 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("TAG", "      " + getClass().getName() + "  onDestroy()");
        ToastUtils.cancelToast();
        //解绑viwe 与 model
        if (mPresenter != null) {
            ContractProxy.instance().unBindView(mPresenter);
            // Both unbind calls need the presenter, so mPresenter is cleared only after them.
            ContractProxy.instance().unBindModel(getModelClass(), mPresenter);
            mPresenter = null;
        }
        //注销注解
        if (unbinder != null) {
            // unbinder is null when getLayoutId() returned 0, because ButterKnife was never bound.
            unbinder.unbind();
        }
    }


    //提供布局id
    public abstract int getLayoutId();

    //initview
    public abstract void onInitView(Bundle savedInstanceState);

    //event
    public abstract void onEvent();

    //presenter 所对应view的操作
    public abstract BaseView getView();
}
