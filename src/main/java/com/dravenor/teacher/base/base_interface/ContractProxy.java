/*
 * Creates presenters and models by reflection and wires them together through one shared instance.
 * getPresenterClass and getModelClass read a class's generic superclass arguments to find which
 * types to create. getPresenterInstance builds the presenter, and bindModel and bindView attach a
 * fresh model and the view; unBindView and unBindModel clear them again. A map keyed by class
 * records the created objects, and unBindModel only acts on classes found in it.
 */
package com.dravenor.teacher.base.base_interface;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 代理类具体管理Presenter和Modeld
 * <p>
 * 这里通过反射机制实例化数据的
 */

public class ContractProxy {
    private BaseModel mModel;
    private static BasePresenter mPresenter;
    /**
     * Keys are Class objects; values are the presenter or model created for that class.
     */
    private HashMap<Object, Object> classObjectHashMap = new HashMap<>();

    /**
     * The enum constant is built once, when SingleInstance is first used, and class initialization
     * makes that creation happen only once across threads.
     */
    enum SingleInstance {
        INSTANCE;
        private final ContractProxy contractProxy;

        SingleInstance() {
            contractProxy = new ContractProxy();
        }
    }

    private ContractProxy() {

    }


    /**
     * 使用反射机制创建Presenter
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T getPresenterInstance(Class clazz) {
        try {
            // Requires an accessible no-argument constructor; each successful call creates a new
            // presenter.
            mPresenter = (BasePresenter) clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Only the first presenter made for a class is recorded; later calls return a new one
        // without replacing the entry.
        if (!classObjectHashMap.containsKey(clazz)) {
            classObjectHashMap.put(clazz, mPresenter);
        }
        return (T) mPresenter;
    }

    /**
     * 使用反射机制创建Presenter
     * 通过泛型中类型的传递这种方式
     *
     * @param clazz
     * @return
     */
    public static Class getPresenterClass(Class clazz, int position) {
        // Example: for a class extending a generic base declared with arguments <P, M>, position 0
        // returns P's class and 1 returns M's. A raw superclass, an index out of range, or an
        // argument that is not a plain class (such as a type variable) falls back to
        // BasePresenter.
        Type superClass = clazz.getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType)) {
            return BasePresenter.class;
        }
        Type[] typeArguments = ((ParameterizedType) superClass).getActualTypeArguments();
        if (position >= typeArguments.length || position < 0) {
            return BasePresenter.class;
        }
        if (!(typeArguments[position] instanceof Class)) {
            return BasePresenter.class;
        }
        return (Class) typeArguments[position];
    }

    /**
     * 使用反射机制创建Model
     * 通过泛型中类型的传递这种方式
     *
     * @param clazz
     * @return
     */
    public static Class getModelClass(Class clazz, int position) {
        // Same lookup as getPresenterClass, with BaseModel as the fallback.
        Type superClass = clazz.getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType)) {
            return BaseModel.class;
        }
        Type[] typeArguments = ((ParameterizedType) superClass).getActualTypeArguments();
        if (position >= typeArguments.length || position < 0) {
            return BaseModel.class;
        }
        if (!(typeArguments[position] instanceof Class)) {
            return BaseModel.class;
        }
        return (Class) typeArguments[position];
    }

    /**
     * 使用反射机制创建Model
     *
     * @param clazz
     * @param <P>
     */
    public <P extends BasePresenter> void bindModel(Class clazz, P mPresenter) {
        // A null class or a failed instantiation leaves the presenter and the map untouched.
        if (clazz != null) {
            try {
                mModel = (BaseModel) clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            }
            // Any model already attached is detached before the new one replaces it, and the map
            // entry for the class is overwritten.
            if (mModel != mPresenter.getModel()) {
                if (mPresenter.getModel() != null) {
                    mPresenter.detachModel();
                }
                mPresenter.attachModel(mModel);
            }
            classObjectHashMap.put(clazz, mModel);

        }
    }

    /**
     * 建立View和Presenter之间
     * 双向的连接关系
     *
     * @param mView
     * @param mPresenter
     * @param <P>
     */
    public <P extends BasePresenter> void bindView(BaseView mView, P mPresenter) {
        // Reattaching is skipped when the presenter already holds this view.
        if (mView != mPresenter.getView()) {
            if (mPresenter.getView() != null) {
                mPresenter.detachView();
            }
            mPresenter.attachView(mView);
        }
    }

    /**
     * 解除Presenter绑定的View
     *
     * @param mPresenter
     */
    public void unBindView(BasePresenter mPresenter) {
        if (mPresenter.getView() != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 解除Presenter绑定的Model
     *
     * @param clazz
     * @param mPresenter
     */
    public void unBindModel(Class clazz, BasePresenter mPresenter) {
        // The map entry is removed only when the presenter still had a model.
        if (classObjectHashMap.containsKey(clazz)) {
            if (mPresenter.getModel() != null) {
                mPresenter.detachModel();
                classObjectHashMap.remove(clazz);
            }
        }
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static ContractProxy instance() {
        return SingleInstance.INSTANCE.contractProxy;
    }

}
